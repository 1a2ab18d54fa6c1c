package com.zalnotor.pay_sdk.ui.subscription.list

/**
 * Intent extra key shared by the list screen and the detail screen; both must use this exact
 * string.
 */
const val SUBSCRIPTION_ID = "subscription id"
