/*
 * Parcelable snapshot of one subscription's work: its WorkManager id, unique tag, last and next
 * payment times, interval, and worker state and tags.
 */
package com.zalnotor.pay_sdk.ui.subscription.data

import android.os.Parcelable
import com.zalnotor.pay_sdk.workers.SubscriptionInterval
import kotlinx.android.parcel.Parcelize
import java.util.UUID

@Parcelize
data class Subscription(
    val id: UUID,
    val uniqueTag: String,
    val latestPaymentTime: Long,
    val nextPaymentTime: Long,
    val paymentInterval: SubscriptionInterval,
    val workerState: String,
    val workerTags: Set<String>
) : Parcelable
