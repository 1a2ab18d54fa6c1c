package com.zalnotor.pay_demo

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.telephony.SmsManager
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import com.zalnotor.pay_demo.databinding.ProductExampleFragmentBinding
import com.zalnotor.pay_demo.ui.main.product.ProductExampleViewModel
import com.zalnotor.pay_sdk.databinding.TransactionFragmentBinding
import com.zalnotor.pay_sdk.network.ZalnotorApi
import com.zalnotor.pay_sdk.network.ZalnotorApiInternal
import com.zalnotor.pay_sdk.network.ZalnotorApiService
import com.zalnotor.pay_sdk.network.models.InternalTransactionStatus
import com.zalnotor.pay_sdk.network.models.InternalTransactionStatus.CHECK_TIMED_OUT
import com.zalnotor.pay_sdk.network.models.InternalTransactionStatus.NOT_PAID
import com.zalnotor.pay_sdk.network.models.InternalTransactionStatus.PAID
import com.zalnotor.pay_sdk.network.models.InternalTransactionStatus.SDK_INTERNAL_ERROR
import com.zalnotor.pay_sdk.network.models.InternalTransactionStatus.SERVICE_UNAVAILABLE
import com.zalnotor.pay_sdk.network.models.InternalTransactionStatus.WAITING_FOR_TRANSACTION
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import com.zalnotor.pay_sdk.network.models.WebApiTransaction
import com.zalnotor.pay_sdk.network.zalnotorInitialized
import com.zalnotor.pay_sdk.ui.TransactionViewModel
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PurchaseTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    private fun transactionViewModel(activity: MainActivity) = ViewModelProvider(activity).get(TransactionViewModel::class.java)

    /**
     * Fails the test unless the stub answers 200. The body must be the transaction's smsBody.
     */
    private fun payBySms(transaction: WebApiTransaction, number: String) =
        assertEquals(200, carrierReports("sms", """{"from":"+15550100","to":"$number","body":"${transaction.smsBody}"}"""))

    @Test
    fun smsPurchaseFromProductScreenToUnlockedContentAndBuyAgain() {
        // With SEND_SMS granted, launching the payment sends through SmsManager instead of
        // starting the SMS app.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val (activity, navController) = openFromLanding(R.id.goToProduct, R.id.productExampleFragment)
        val viewModel = transactionViewModel(activity)
        shownBinding<ProductExampleFragmentBinding>(activity).smsCheckout.performClick()
        // NOT_PAID is reached once the transaction is created and read back.
        waitUntil { viewModel.internalTransactionStatus.value == NOT_PAID }
        val transaction = viewModel.observedTransaction.value!!
        // The product screen's checkout asks for a single SMS.
        assertEquals(1, transaction.smsCount)
        var screen = shownBinding<TransactionFragmentBinding>(activity)
        assertEquals("Transaction id: ${transaction.transactionId}", screen.transactionId.text.toString())
        assertEquals("Transaction status: NOT_PAID", screen.transactionStatus.text.toString())
        // The transaction screen hides the action bar. The product screen shows it again, as
        // asserted further down.
        assertFalse(activity.supportActionBar!!.isShowing)

        // Back on the product screen while the payment is in progress, checkout rejoins it
        navController.popBackStack()
        waitUntil { navController.currentDestination?.id == R.id.productExampleFragment }
        shownBinding<ProductExampleFragmentBinding>(activity).smsCheckout.performClick()
        waitUntil { navController.currentDestination?.id == R.id.transactionFragment }
        // Same id: the second checkout created no new transaction.
        assertEquals(transaction.transactionId, viewModel.observedTransaction.value!!.transactionId)

        screen = shownBinding(activity)
        screen.buttonLaunchPayment.performClick()
        // Filled only because SEND_SMS was granted at the start.
        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals(transaction.smsBody, sms.text)
        payBySms(transaction, sms.destinationAddress)
        waitUntil { viewModel.internalTransactionStatus.value == PAID }
        // The binding taken before the payment must show the confirmation itself.
        assertEquals(View.VISIBLE, screen.paymentConfirmed.visibility)

        navController.popBackStack()
        waitUntil { navController.currentDestination?.id == R.id.productExampleFragment }
        assertTrue(activity.supportActionBar!!.isShowing)
        val product = shownBinding<ProductExampleFragmentBinding>(activity)
        // Order: unlocked content, success message, buy again, checkout.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(product.unlockedContent, product.successMessage, product.buyAgain, product.smsCheckout).map { it.visibility })

        // Buy again while a read of the paid transaction is in flight: the read does not undo it
        viewModel.getSmsIntent()
        product.buyAgain.performClick()
        waitUntil { product.smsCheckout.visibility == View.VISIBLE }
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            listOf(product.unlockedContent, product.buyAgain, product.lockedContent).map { it.visibility })
        // A private field read by reflection, so renaming it breaks this test only at run time.
        val read = TransactionViewModel::class.java.getDeclaredField("_transactionPingJob").apply { isAccessible = true }.get(viewModel) as Job
        waitUntil { read.isCompleted }
        // Once the read has finished, the cleared state still holds: no transaction and waiting
        // status.
        assertEquals(listOf(null, WAITING_FOR_TRANSACTION), listOf(viewModel.observedTransaction.value, viewModel.internalTransactionStatus.value))
        product.smsCheckout.performClick()
        waitUntil { viewModel.internalTransactionStatus.value == NOT_PAID }
        // A fresh transaction, not the paid one.
        assertNotEquals(transaction.transactionId, viewModel.observedTransaction.value!!.transactionId)
    }

    @Test
    fun httpErrorShowsServiceUnavailableAndTheProductScreenStartsOver() {
        // Cleared so the call below takes effect instead of keeping the application's key.
        zalnotorInitialized = false
        ZalnotorApi.initialize("") // the API refuses a request without a key
        val (activity, navController) = openFromLanding(R.id.goToProduct, R.id.productExampleFragment)
        shownBinding<ProductExampleFragmentBinding>(activity).smsCheckout.performClick()
        waitUntil { transactionViewModel(activity).internalTransactionStatus.value == SERVICE_UNAVAILABLE }
        val screen = shownBinding<TransactionFragmentBinding>(activity)
        assertEquals(View.VISIBLE, screen.errorCode.visibility)
        // The text is passed as the message, so a failure shows what was displayed.
        assertTrue(screen.errorCode.text.toString(), screen.errorCode.text.startsWith("Error Code: HTTP 401"))

        navController.popBackStack()
        waitUntil { navController.currentDestination?.id == R.id.productExampleFragment }
        // The product screen no longer counts a payment as in progress, which is why checkout
        // shows again.
        assertEquals(false, ViewModelProvider(activity).get(ProductExampleViewModel::class.java).paymentInProgress.value)
        assertEquals(View.VISIBLE, shownBinding<ProductExampleFragmentBinding>(activity).smsCheckout.visibility)
    }

    @Test
    fun failedFirstReadOrOtherFailureEndsTheCreationAndUninitializedSdkThrows() {
        val body = NewTransactionBody(customerId = "c", customerIpAddress = "127.0.0.1", paymentType = PaymentType.sms, productId = "p")
        val viewModel = TransactionViewModel(app, SavedStateHandle())
        // The server no longer knows the transaction when it is first read
        val service = ZalnotorApiInternal.retrofitService
        ZalnotorApiInternal.retrofitService = object : ZalnotorApiService by service {
            // Creation succeeds, but every read asks for an id the server does not know.
            override suspend fun readTransaction(transactionId: String) = service.readTransaction("gone")
        }
        viewModel.createTransaction(body)
        waitUntil { viewModel.internalTransactionStatus.value == SERVICE_UNAVAILABLE }
        // An HTTP failure keeps its status in errorCode.
        assertTrue(viewModel.errorCode.value!!.startsWith("HTTP 404"))

        // Set only around initialize, so only the client it builds points at port 1.
        val baseUrl = System.getProperty("zalnotor.baseUrl")
        zalnotorInitialized = false
        System.setProperty("zalnotor.baseUrl", "http://127.0.0.1:1/api/web/") // nothing listens there
        ZalnotorApi.initialize("key")
        System.setProperty("zalnotor.baseUrl", baseUrl)
        viewModel.createTransaction(body)
        waitUntil { viewModel.internalTransactionStatus.value == SDK_INTERNAL_ERROR }
        // A refused connection has no HTTP status, so errorCode is empty.
        assertEquals("", viewModel.errorCode.value)

        ZalnotorApiInternal::class.java.getDeclaredField("retrofitService").apply { isAccessible = true }.set(null, null)
        // With no service the call throws synchronously instead of posting a status.
        assertThrows(RuntimeException::class.java) { viewModel.createTransaction(body) }
    }

    @Test
    fun paidWhenSmsPaymentsReachSmsCountOrCallSecondsReachCallDuration() {
        val viewModel = TransactionViewModel(app, SavedStateHandle())
        // Two SMS: paid only once both numbers have received one.
        viewModel.createTransaction(NewTransactionBody(customerId = "c", customerIpAddress = "127.0.0.1",
            paymentType = PaymentType.sms, productId = "p", smsCount = 2))
        waitUntil { viewModel.internalTransactionStatus.value == NOT_PAID }
        val sms = viewModel.observedTransaction.value!!
        val numbers = sms.phoneNumbersList!!
        // Before any payment, every number is still to be sent to.
        assertEquals(numbers, viewModel.getRemainingRecipients())
        viewModel.pingObservedTransaction(0)
        // Paying the second number first shows order does not matter: only the first stays
        // remaining.
        payBySms(sms, numbers[1])
        waitUntil { viewModel.observedTransaction.value!!.payments.size == 1 }
        assertEquals(NOT_PAID, viewModel.internalTransactionStatus.value)
        assertEquals(listOf(numbers[0]), viewModel.getRemainingRecipients())
        payBySms(sms, numbers[0])
        waitUntil { viewModel.internalTransactionStatus.value == PAID }
        assertEquals(listOf<String>(), viewModel.getRemainingRecipients())
        // Polling stops once the transaction is PAID.
        assertFalse(viewModel.pingingTransaction)

        viewModel.createTransaction(NewTransactionBody(callDuration = 20, customerId = "c", customerIpAddress = "127.0.0.1",
            paymentType = PaymentType.voice, productId = "p"))
        waitUntil { viewModel.internalTransactionStatus.value == NOT_PAID }
        val call = viewModel.observedTransaction.value!!
        assertEquals(Intent.ACTION_CALL, viewModel.getCallIntent().action)
        viewModel.pingObservedTransaction(0)
        // 15 seconds leave the 20 second call short; the next 5 reach exactly 20 and pay it.
        for ((seconds, status) in listOf(15 to NOT_PAID, 5 to PAID)) {
            // Counted before each report, so the wait sees the new payment.
            val count = viewModel.observedTransaction.value!!.payments.size
            assertEquals(200, carrierReports("call", """{"from":"+15550100","to":"${call.phoneNumber}","seconds":$seconds}"""))
            waitUntil { viewModel.observedTransaction.value!!.payments.size == count + 1 }
            assertEquals(status, viewModel.internalTransactionStatus.value)
        }
    }

    @Test
    fun pollingTimesOutThenResumeAndCheckAgainPollAgain() {
        val (activity, _) = openFromLanding(R.id.goToProduct, R.id.productExampleFragment)
        val viewModel = transactionViewModel(activity)
        // Set by reflection before checkout, so polling gives up after 300 ms within the test.
        TransactionViewModel::class.java.getDeclaredField("_pingStopAfterMs").apply { isAccessible = true }.setLong(viewModel, 300)
        shownBinding<ProductExampleFragmentBinding>(activity).smsCheckout.performClick()
        waitUntil { viewModel.internalTransactionStatus.value == NOT_PAID }
        val screen = shownBinding<TransactionFragmentBinding>(activity)

        // Without SEND_SMS the SMS app is opened with the transaction's numbers and text
        screen.buttonLaunchPayment.performClick()
        // SEND_SMS is not granted here, so an ACTION_SENDTO intent is started instead of sending.
        val smsApp = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, smsApp.action)
        assertEquals(viewModel.observedTransaction.value!!.androidClickToSmsUrl, smsApp.dataString)
        assertEquals(true, viewModel.paymentLaunched.value)
        // About 300 ms of polling without a payment.
        waitUntil { viewModel.internalTransactionStatus.value == CHECK_TIMED_OUT }
        assertEquals(View.VISIBLE, screen.buttonCheckAgain.visibility)

        // Back from the SMS app, polling starts again
        controller.pause().resume()
        assertTrue(viewModel.pingingTransaction)
        // Lets polling time out again, so the click below starts it afresh.
        waitUntil { !viewModel.pingingTransaction }
        screen.buttonCheckAgain.performClick()
        // Check again starts polling synchronously.
        assertTrue(viewModel.pingingTransaction)
    }

    @Test
    fun observedTransactionSurvivesSavedStateAsParcelable() {
        val viewModel = TransactionViewModel(app, SavedStateHandle())
        val body = NewTransactionBody(customerId = "c", customerIpAddress = "127.0.0.1", paymentType = PaymentType.sms, productId = "p", smsCount = 2)
        viewModel.createTransaction(body)
        waitUntil { viewModel.internalTransactionStatus.value == NOT_PAID }
        val transaction = viewModel.observedTransaction.value!!
        // Paid before polling starts, so the first read already sees the payment.
        payBySms(transaction, transaction.phoneNumbersList!![0])
        viewModel.pingObservedTransaction(0)
        // One of two SMS, so the status stays NOT_PAID.
        waitUntil { viewModel.observedTransaction.value!!.payments.size == 1 }

        val saved = Bundle().apply {
            putParcelable("transaction", viewModel.observedTransaction.value)
            putParcelable("status", viewModel.internalTransactionStatus.value)
            putParcelable("body", body)
        }
        // A saved state is parcelled this way; equality after the round trip shows every field
        // survives.
        val parcel = Parcel.obtain()
        parcel.writeBundle(saved)
        // Reading starts where writing ended unless the position is rewound.
        parcel.setDataPosition(0)
        // The test's class loader resolves the SDK's Parcelable classes.
        val restored = parcel.readBundle(javaClass.classLoader)!!
        assertEquals(viewModel.observedTransaction.value, restored.getParcelable<WebApiTransaction>("transaction"))
        assertEquals(NOT_PAID, restored.getParcelable<InternalTransactionStatus>("status"))
        assertEquals(body, restored.getParcelable<NewTransactionBody>("body"))
    }
}
