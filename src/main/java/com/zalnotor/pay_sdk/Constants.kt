@file:JvmName("Constants")

package com.zalnotor.pay_sdk

/**
 * Fixed id, so each new status notification replaces the previous one instead of stacking.
 */
const val NOTIFICATION_ID = 8243684
@JvmField
val NOTIFICATION_TITLE: CharSequence = "SMS payment launched"
const val CHANNEL_ID = "VERBOSE_NOTIFICATION"
@JvmField
val VERBOSE_NOTIFICATION_CHANNEL_NAME: CharSequence =
    "Verbose WorkManager Notifications"
const val VERBOSE_NOTIFICATION_CHANNEL_DESCRIPTION =
    "Shows notifications whenever work starts"

/**
 * Tag shared by subscription work so it can be queried or cancelled as a group.
 */
const val SUBSCRIPTION_TRANSACTION_WORK_TAG = "zalnotor_subscription"

/**
 * The external-IP service that new transactions read the customer's address from; the
 * checkip.url setting points it elsewhere.
 */
@JvmField
val CHECK_IP_URL: String = System.getProperty("checkip.url") ?: "https://checkip.amazonaws.com/"
