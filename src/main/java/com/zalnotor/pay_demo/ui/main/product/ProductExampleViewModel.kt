/*
 * Keeps a payment-in-progress flag in a SavedStateHandle, so it is restored with saved state, and
 * exposes it as LiveData that setPaymentInProgress updates.
 */
package com.zalnotor.pay_demo.ui.main.product

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class ProductExampleViewModel(
    private val state: SavedStateHandle
) : ViewModel() {

    companion object {
        private const val PAYMENT_IN_PROGRESS = "paymentInProgress"
    }

    private val logTag = "SubscriptionExampleViewModel"

    /**
     * Backed by the handle key, so writes to that key reach this LiveData and its observers.
     */
    val paymentInProgress: LiveData<Boolean> = state.getLiveData<Boolean>(PAYMENT_IN_PROGRESS)

    init {
        Log.w(logTag, "constructor viewModel paymentInProgress value: ${paymentInProgress.value}")
        // Null means nothing was restored; a restored true is kept.
        if (paymentInProgress.value == null) {
            setPaymentInProgress(false)
        }
    }

    fun setPaymentInProgress(newState: Boolean) {
        Log.w(logTag, "viewModel paymentInProgress old value: ${paymentInProgress.value}")
        state[PAYMENT_IN_PROGRESS] = newState
        Log.w(logTag, "viewModel paymentInProgress new value: ${paymentInProgress.value}")
    }
}
