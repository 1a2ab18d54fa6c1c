package com.zalnotor.pay_sdk.network

import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.WebApiTransaction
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
