/*
 * Hands the payment SDK's API client its key once, when the application process starts.
 */
package com.zalnotor.pay_demo

import android.app.Application
import com.zalnotor.pay_sdk.network.ZalnotorApi

public class ZalnotorDemoApplication: Application() {

    override fun onCreate() {
        super.onCreate()

        ZalnotorApi.initialize("YOUR_API_KEY")
    }
}
