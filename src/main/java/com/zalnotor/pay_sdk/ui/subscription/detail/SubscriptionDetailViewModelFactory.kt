/*
 * Builds SubscriptionDetailViewModel on the instance returned by DataSource.getDataSource(). A
 * request for any other ViewModel class throws IllegalArgumentException.
 */
package com.zalnotor.pay_sdk.ui.subscription.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalnotor.pay_sdk.ui.subscription.data.DataSource

class SubscriptionDetailViewModelFactory() : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SubscriptionDetailViewModel::class.java)) {
            // This unchecked cast holds because the isAssignableFrom check above passed.
            return SubscriptionDetailViewModel(DataSource.getDataSource()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
