package com.zalnotor.pay_sdk.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.WebApiTransaction
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface ZalnotorApiService {

    /**
     * Paths are relative to BASE_URL, which must end in a slash for Retrofit to resolve them.
     */
    @POST("transactions")
    suspend fun createTransaction(
        @Body body: NewTransactionBody
    ): WebApiTransaction

    @GET("transactions/{id}")
    suspend fun readTransaction(
        @Path("id") transactionId: String
    ): WebApiTransaction

}

internal const val BASE_URL = "https://payment.zalnotor.com/api/web/"
var zalnotorInitialized = false

/**
 * Build the Moshi object that Retrofit will be using, making sure to add the Kotlin adapter for it.
 */
internal val moshi = Moshi.Builder()
    .add(KotlinJsonAdapterFactory())
    .build()

// The Authorization header carries the API key and is kept out of the log.
internal val httpLogger = HttpLoggingInterceptor().apply {
    // BODY logs full requests and responses, including headers other than the redacted one.
    level = HttpLoggingInterceptor.Level.BODY
    redactHeader("Authorization")
}
