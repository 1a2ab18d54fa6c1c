/*
 * One-time SDK setup: initialize builds the Retrofit service held by ZalnotorApiInternal, adds the
 * API key as a bearer token to every request, and throws if called twice.
 */
package com.zalnotor.pay_sdk.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object ZalnotorApi {
    fun initialize(apiKey: String) {
        if (zalnotorInitialized) {
            throw RuntimeException("Zalnotor SDK already initialized")
        }
        val httpClientBuilder = OkHttpClient.Builder()
        // Application interceptors run before network ones, so the logger sees these headers, with
        // Authorization redacted.
        httpClientBuilder.addInterceptor { chain ->
            chain.request()
                .newBuilder()
                .header("User-Agent", "Zalnotor-Android-SDK")
                .header("Authorization", "Bearer $apiKey")
                .let {
                    chain.proceed(it.build())
                }
        }
        httpClientBuilder.addNetworkInterceptor(httpLogger)
        val httpClient = httpClientBuilder.build()
        val retrofit = Retrofit.Builder()
            .client(httpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(System.getProperty("zalnotor.baseUrl") ?: BASE_URL)
            .build()
        ZalnotorApiInternal.retrofitService = retrofit.create(ZalnotorApiService::class.java)
        zalnotorInitialized = true
    }
}
