package com.zalnotor.pay_sdk

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import com.zalnotor.pay_demo.AppTest
import com.zalnotor.pay_sdk.network.ZalnotorApi
import com.zalnotor.pay_sdk.network.ZalnotorApiInternal
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import com.zalnotor.pay_sdk.network.zalnotorInitialized
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.net.InetSocketAddress

class ZalnotorApiTest : AppTest() {

    @Test
    fun initializedSdkCreatesTransactionsWithItsKeyAndUserAgentAndRefusesSecondInitialize() {
        // The app initialized the SDK at its start; the stand-in refuses requests without a key.
        val service = ZalnotorApiInternal.retrofitService
        val created = runBlocking {
            service.createTransaction(NewTransactionBody(customerId = "c1", customerIpAddress = "127.0.0.1",
                paymentType = PaymentType.sms, productId = "p1", smsCount = 2))
        }
        assertEquals(listOf("c1", "p1", "sms", 2, "NOT_PAID"),
            listOf(created.customerId, created.productId, created.paymentType.name, created.phoneNumbersList!!.size, created.status))
        assertEquals(created, runBlocking { service.readTransaction(created.transactionId) })
        assertThrows(RuntimeException::class.java) { ZalnotorApi.initialize("second-key") }

        // The headers of a request, as a server of the test's own receives them
        val headers = mutableListOf<Headers>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            headers.add(exchange.requestHeaders)
            exchange.sendResponseHeaders(500, -1)
            exchange.close()
        }
        server.start()
        val baseUrl = System.getProperty("zalnotor.baseUrl")
        try {
            zalnotorInitialized = false
            System.setProperty("zalnotor.baseUrl", "http://127.0.0.1:${server.address.port}/api/web/")
            ZalnotorApi.initialize("test-key")
            runCatching { runBlocking { ZalnotorApiInternal.retrofitService.readTransaction("1") } }
        } finally {
            System.setProperty("zalnotor.baseUrl", baseUrl)
            server.stop(0)
        }
        assertEquals("Bearer test-key", headers.single().getFirst("Authorization"))
        assertEquals("Zalnotor-Android-SDK", headers.single().getFirst("User-Agent"))
    }
}
