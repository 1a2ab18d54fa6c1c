/*
 * Interval names are parsed from worker input data through enumValueOf.
 */
package com.zalnotor.pay_sdk.workers

enum class SubscriptionInterval {
    DAILY, WEEKLY, MONTHLY
}
