/*
 * Keeps subscription state in a SavedStateHandle so it is restored with saved state: the active
 * and paid flags and the unique tag as handle-backed LiveData, and the SMS count as a plain
 * property. init seeds defaults for missing values, and each setter writes its handle key, which
 * updates the matching LiveData.
 */
package com.zalnotor.pay_demo.ui.main.subscription

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class SubscriptionExampleViewModel(
    private val state: SavedStateHandle
) : ViewModel() {

    companion object {
        private const val SUBSCRIPTION_ACTIVE = "subscriptionActive"
        private const val SUBSCRIPTION_PAID = "subscriptionPaid"
        private const val SUBSCRIPTION_SMS_COUNT = "subscriptionSmsCount"
        private const val SUBSCRIPTION_UNIQUE_TAG = "_subscriptionUniqueTag"
    }

    private val logTag = "SubscriptionExampleViewModel"

    val subscriptionActive: LiveData<Boolean> = state.getLiveData<Boolean>(SUBSCRIPTION_ACTIVE)
    val subscriptionPaid: LiveData<Boolean> = state.getLiveData<Boolean>(SUBSCRIPTION_PAID)
    /**
     * Read once at construction and null if never saved; init gives it no default. The setter
     * writes both the handle and the backing field so the two match.
     */
    var subscriptionSmsCount: Int? = state[SUBSCRIPTION_SMS_COUNT]
        set(newValue) {
            state[SUBSCRIPTION_SMS_COUNT] = newValue
            field = newValue
        }
    /**
     * Kept private so only setSubscriptionUniqueTag changes it; subscriptionUniqueTag exposes it
     * read-only.
     */
    private val _subscriptionUniqueTag = state.getLiveData<String>(SUBSCRIPTION_UNIQUE_TAG)

    val subscriptionUniqueTag: LiveData<String>
        get() = _subscriptionUniqueTag


    init {
        Log.w(logTag, "constructor viewModel subscriptionActive value: ${subscriptionActive.value}")
        // Paid is seeded only together with active, so if active was restored but paid was not,
        // paid stays null.
        if (subscriptionActive.value == null) {
            setSubscriptionActive(false)
            setSubscriptionPaid(false)
        }
        if (_subscriptionUniqueTag.value == null) {
            setSubscriptionUniqueTag("subscription_default_tag")
        }
    }

    fun setSubscriptionActive(newState: Boolean) {
        Log.w(logTag, "viewModel subscriptionActive old value: ${subscriptionActive.value}")
        state[SUBSCRIPTION_ACTIVE] = newState
        Log.w(logTag, "viewModel subscriptionActive new value: ${subscriptionActive.value}")
    }

    fun setSubscriptionPaid(newState: Boolean) {
        Log.w(logTag, "viewModel subscriptionPaid old value: ${subscriptionPaid.value}")
        state[SUBSCRIPTION_PAID] = newState
        Log.w(logTag, "viewModel subscriptionPaid new value: ${subscriptionPaid.value}")
    }
    fun setSubscriptionUniqueTag(newTag: String) {
        Log.w(logTag, "viewModel _subscriptionUniqueTag old value: ${_subscriptionUniqueTag.value}")
        state[SUBSCRIPTION_UNIQUE_TAG] = newTag
        Log.w(logTag, "viewModel _subscriptionUniqueTag new value: ${_subscriptionUniqueTag.value}")
    }
}
