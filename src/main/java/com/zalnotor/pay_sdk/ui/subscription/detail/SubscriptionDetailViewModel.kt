/*
 * Gives the detail screen access to the shared DataSource. It can look up a subscription by id or
 * remove one. It can also refresh one by removing the stored subscription and then adding or
 * replacing an entry built from the given WorkInfo.
 */
package com.zalnotor.pay_sdk.ui.subscription.detail

import androidx.lifecycle.ViewModel
import androidx.work.WorkInfo
import com.zalnotor.pay_sdk.ui.subscription.data.DataSource
import com.zalnotor.pay_sdk.ui.subscription.data.Subscription
import java.util.UUID

class SubscriptionDetailViewModel(private val dataSource: DataSource) : ViewModel() {

    fun getSubscriptionForId(id:UUID): Subscription? {
        return dataSource.getSubscriptionForId(id)
    }

    /**
     * The removal runs before the add, so the entry built from workInfo stays stored afterwards.
     */
    fun updateSubscription(subscription: Subscription, workInfo: WorkInfo) {
        dataSource.removeSubscription(subscription)
        dataSource.addOrReplaceSubscription(workInfo)
    }

    fun removeSubscription(subscription: Subscription) {
        dataSource.removeSubscription(subscription)
    }
}
