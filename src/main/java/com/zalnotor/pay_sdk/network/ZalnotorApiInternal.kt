package com.zalnotor.pay_sdk.network

internal object ZalnotorApiInternal {

    /**
     * Assigned only by ZalnotorApi.initialize; reading it before then throws.
     */
    lateinit var retrofitService: ZalnotorApiService

    /**
     * Lets callers check initialisation without catching UninitializedPropertyAccessException.
     */
    val isReady: Boolean get() = ::retrofitService.isInitialized
}
