/*
 * Keeps WorkManager subscription work and the shared DataSource list in step, and exposes that
 * list as subscriptions. Registering builds a check worker through SubscriptionUtil and enqueues
 * it as unique work under the given name, after cancelling any work tagged "0x_confirm_" plus that
 * name. Cancelling stops work by tag. Both paths finish with resetSubscriptionList, which empties
 * the list and re-adds every unfinished work item carrying SUBSCRIPTION_TRANSACTION_WORK_TAG. That
 * rebuild only takes effect when it runs on the main thread.
 */
package com.zalnotor.pay_sdk.ui.subscription

import android.app.Application
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.zalnotor.pay_sdk.SUBSCRIPTION_TRANSACTION_WORK_TAG
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.ui.subscription.data.DataSource
import com.zalnotor.pay_sdk.ui.subscription.data.Subscription
import com.zalnotor.pay_sdk.workers.SubscriptionInterval
import com.zalnotor.pay_sdk.workers.SubscriptionUtil
import java.util.NoSuchElementException

class SubscriptionViewModel (application: Application) : AndroidViewModel(application) {
    private val logTag: String = "SubscriptionViewModel"
    private val workManager: WorkManager = WorkManager.getInstance(application)
    private val subscriptionUtil: SubscriptionUtil = SubscriptionUtil()

    private val dataSource: DataSource = DataSource.getDataSource()

    val subscriptions: LiveData<List<Subscription>> = dataSource.getSubscriptionList()

    /**
     * When called off the main thread it only logs an error and returns, so the list keeps its old
     * contents; callers must be on the main thread for a rebuild to happen.
     */
    fun resetSubscriptionList() {
        val mainThread = Looper.getMainLooper()
        val async = mainThread.thread != Thread.currentThread()
        if (async) {
            Log.e(logTag, "resetSubscriptionList method is not thread safe - it must run on main thread")
            return
        } else {
            Log.w(logTag, "resetSubscriptionList called")
        }

        // The list is emptied first, so entries for work that is now missing or finished are
        // dropped rather than kept from earlier.
        DataSource.getDataSource().emptySubscriptionList()

        val currentData = getAllSubscriptionsInfo()
        Log.w(logTag, "resetSubscriptionList: getAllSubscriptionsInfo has ${currentData.size} items")
        Log.w(logTag, "resetSubscriptionList: getAllSubscriptionsInfo $currentData")
        Log.w(logTag, "resetSubscriptionList: subscriptions ${subscriptions.value}")
        // Work whose state isFinished (SUCCEEDED, FAILED or CANCELLED) is skipped. An enqueued,
        // running or blocked item is re-added, and addOrReplaceSubscription applies it at once
        // because this runs on the main thread.
        for (subscription in currentData) {
            if (!subscription.state.isFinished) {
                Log.w(logTag, "Adding subscription '${subscription.tags}' to data source via resetSubscriptionList (state: ${subscription.state}).")
                DataSource.getDataSource().addOrReplaceSubscription(subscription)
            }
        }
    }

    fun registerSubscription(subscriptionInterval: SubscriptionInterval, uniqueSubscriptionName: String, transaction: NewTransactionBody) {
        // DataSource ignores tags starting with "0x_" when it looks for a subscription's unique
        // tag, so a name with that prefix could never be matched back to its entry.
        if (uniqueSubscriptionName.startsWith("0x_")) {
            throw RuntimeException("Illegal uniqueSubscriptionName - it should not start with '0x_'")
        }

        // Skip registration while an unfinished subscription with this name exists.
        try {
            // first() throws NoSuchElementException when no work carries this tag, which the catch
            // below treats as "no such subscription".
            val existingTaskState = getSubscriptionWorkInfo(uniqueSubscriptionName).state
            if (!existingTaskState.isFinished) {
                Log.w(logTag, "A subscription with uniqueSubscriptionName '$uniqueSubscriptionName' already exists and is not cancelled or finished.")
                return
            }
        } catch (e: NoSuchElementException) {
            // No work with this name exists yet.
        }

        val checkWorkerData = subscriptionUtil.prepareCheckWorkerData(subscriptionInterval, uniqueSubscriptionName, 0L, transaction)
        val checkSubscriptionWorker = subscriptionUtil.prepareCheckWorker(subscriptionInterval, uniqueSubscriptionName, checkWorkerData, 0L)

        workManager.cancelAllWorkByTag("0x_confirm_$uniqueSubscriptionName")
        // REPLACE swaps out any earlier work under this unique name. By this point any such work
        // has already finished, because the check above returns otherwise.
        workManager.enqueueUniqueWork(uniqueSubscriptionName, ExistingWorkPolicy.REPLACE, checkSubscriptionWorker)
        // Adds the new entry straight away. The reset that follows then rebuilds the whole list
        // from WorkManager.
        DataSource.getDataSource().addOrReplaceSubscription(getSubscriptionWorkInfo(uniqueSubscriptionName))
        Log.w(logTag, "Registered subscription $uniqueSubscriptionName")
        resetSubscriptionList()
    }

    fun cancelSubscription(uniqueSubscriptionName: String) {
        Log.w(logTag, "cancelSubscription '$uniqueSubscriptionName'")
        // Cancels by tag rather than by unique work name, so any work tagged with the name is
        // stopped, along with its "0x_confirm_" companion.
        workManager.cancelAllWorkByTag(uniqueSubscriptionName)
        workManager.cancelAllWorkByTag("0x_confirm_$uniqueSubscriptionName")
        resetSubscriptionList()
    }

    fun cancelAllSubscriptions() {
        // Every work item carrying the shared subscription tag is cancelled, whatever its name.
        workManager.cancelAllWorkByTag(SUBSCRIPTION_TRANSACTION_WORK_TAG)
        resetSubscriptionList()
    }

    private fun getAllSubscriptionsInfo(): List<WorkInfo> {
        // get() blocks the calling thread until WorkManager returns the matching WorkInfo list.
        return workManager.getWorkInfosByTag(SUBSCRIPTION_TRANSACTION_WORK_TAG).get()
    }

    /**
     * Returns the first WorkInfo carrying the tag. It throws NoSuchElementException when there is
     * none, which registerSubscription depends on.
     */
    internal fun getSubscriptionWorkInfo(uniqueTag: String) = workManager.getWorkInfosByTag(uniqueTag).get().first()

    fun getSubscriptionInfo(uniqueTag: String): Subscription? {
        return dataSource.getSubscriptionForUniqueTag(uniqueTag)
    }

    /**
     * True when shouldPay reports that no payment is due yet for the subscription's
     * nextPaymentTime.
     */
    fun isPaidOnTime(subscription: Subscription): Boolean {
        return !subscriptionUtil.shouldPay(subscription.nextPaymentTime)
    }
}
