/*
 * Holds one shared, observable list of Subscription entries built from WorkManager WorkInfo
 * records. addOrReplaceSubscription reads a work item's tags: the shared subscription tag, the
 * worker class name, one unique tag, and "0x_"-prefixed tags for the payment interval and last
 * payment time. From these it builds a Subscription and keeps one entry per unique tag. Writes go
 * through LiveData setValue, so they happen on the main thread, and lookups read the current
 * value. getDataSource hands out the single instance.
 */
package com.zalnotor.pay_sdk.ui.subscription.data

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo
import com.zalnotor.pay_sdk.SUBSCRIPTION_TRANSACTION_WORK_TAG
import com.zalnotor.pay_sdk.workers.CheckSubscriptionWorker
import com.zalnotor.pay_sdk.workers.SubscriptionInterval
import com.zalnotor.pay_sdk.workers.SubscriptionUtil
import java.util.UUID

class DataSource {
    /**
     * Stays null until the first write; lookups and the add path treat null like an empty list.
     */
    private val subscriptions = MutableLiveData<List<Subscription>>()
    private val subscriptionUtil: SubscriptionUtil = SubscriptionUtil()
    private val logTag = "DataSource"

    fun addOrReplaceSubscription(work: WorkInfo) {
        // Off the main thread the call is handed to it, so that each call reads the list that the
        // one before it left and none is lost to a value still being posted.
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            Handler(Looper.getMainLooper()).post { addOrReplaceSubscription(work) }
            return
        }
        if (!work.tags.contains(SUBSCRIPTION_TRANSACTION_WORK_TAG)) {
            Log.w(logTag, "Called addOrReplaceSubscription with invalid WorkInfo - no zalnotor_subscription tag found")
            return
        }
        if (!work.tags.contains(CheckSubscriptionWorker::class.qualifiedName)) {
            Log.w(logTag, "Called addOrReplaceSubscription with invalid WorkInfo - not an instance of the right worker class - expected ${CheckSubscriptionWorker::class.qualifiedName}")
            return
        }

        // The unique tag is the first tag that is neither the shared tag, the worker class name,
        // nor "0x_"-prefixed. For example, tags {shared tag, class name, "0x_last_paid_1000",
        // "gym"} yield "gym".
        val uniqueTag = work.tags.filter{ tag -> tag != SUBSCRIPTION_TRANSACTION_WORK_TAG && tag != CheckSubscriptionWorker::class.qualifiedName && !tag.startsWith("0x_") }.firstOrNull()
        if (uniqueTag === null) {
            Log.w(logTag, "Called addOrReplaceSubscription with invalid WorkInfo - no unique tag found")
            return
        }

        val paymentIntervalTag = "0x_pay_interval_"
        // The text after "0x_pay_interval_" must be a SubscriptionInterval constant name, or
        // valueOf throws; first() throws if no tag has the prefix.
        val paymentInterval = SubscriptionInterval.valueOf(work.tags
            .first{ tag -> tag.startsWith(paymentIntervalTag) }
            .replace(paymentIntervalTag, ""))

        val lastPaidTag = "0x_last_paid_"
        // For a tag "0x_last_paid_1000" this yields 1000L. A missing tag or a non-numeric suffix
        // throws instead of returning.
        val latestPaymentTime = work.tags
            .first{ tag -> tag.startsWith(lastPaidTag) }
            .replace(lastPaidTag, "")
            .toLong()

        val subscription = Subscription(
            id = work.id,
            uniqueTag = uniqueTag,
            latestPaymentTime = latestPaymentTime,
            nextPaymentTime = subscriptionUtil.calcNextPaymentTime(paymentInterval, latestPaymentTime),
            paymentInterval = paymentInterval,
            workerState = work.state.toString(),
            workerTags = work.tags
        )

        val list = subscriptions.value
        if (list.isNullOrEmpty()) {
            subscriptions.value = listOf(subscription)
            return
        }

        val newList = list.toMutableList()
        // Drops any entry whose uniqueTag appears among the new work's tags, so re-adding a
        // subscription replaces it. The fresh entry then goes to the end of the list.
        newList.removeAll { existingSubscription -> work.tags.contains(existingSubscription.uniqueTag) }
        newList.add(subscription)
        subscriptions.value = newList
    }

    fun removeSubscription(subscription: Subscription) {
        val currentList = subscriptions.value
        if (currentList != null) {
            val mutableList = currentList.toMutableList()
            // remove matches by data-class equality, so every field, including workerState, must
            // equal the stored entry's.
            mutableList.remove(subscription)
            subscriptions.value = mutableList
        }
    }

    fun getSubscriptionList(): LiveData<List<Subscription>> {
        return subscriptions
    }

    fun getSubscriptionForId(id: UUID): Subscription? {
        return subscriptions.value?.find { s -> s.id == id }
    }

    fun getSubscriptionForUniqueTag(uniqueTag: String): Subscription? {
        return subscriptions.value?.find { s -> s.uniqueTag == uniqueTag }
    }

    fun emptySubscriptionList() {
        // Sets an empty list rather than null, so observers receive an empty list.
        subscriptions.value = mutableListOf()
    }

    companion object {
        // For Singleton instantiation
        private var INSTANCE: DataSource? = null

        /**
         * Creation is synchronized on the class, so concurrent first calls still get one shared
         * instance.
         */
        fun getDataSource() = synchronized(DataSource::class) {
            (INSTANCE ?: DataSource().also { INSTANCE = it })
        }
    }
}
