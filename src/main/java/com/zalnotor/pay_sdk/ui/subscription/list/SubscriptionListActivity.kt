/*
 * Shows the subscription list as a header row followed by one row per subscription, joined in a
 * ConcatAdapter. The view model's subscriptions LiveData updates both adapters from the same
 * emission, so the header count always matches the list size. Tapping a row starts
 * SubscriptionDetailActivity with the subscription's id as an Intent extra.
 */
package com.zalnotor.pay_sdk.ui.subscription.list

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalnotor.pay_sdk.R
import com.zalnotor.pay_sdk.ui.subscription.SubscriptionViewModel
import com.zalnotor.pay_sdk.ui.subscription.data.Subscription
import com.zalnotor.pay_sdk.ui.subscription.detail.SubscriptionDetailActivity

/**
 * Key for the tapped subscription's id in the Intent that starts the detail screen.
 */
const val SUBSCRIPTION_ID = "subscription id"

class SubscriptionListActivity : AppCompatActivity() {
    private val logTag: String = "SubscriptionListActivity"
    private val subscriptionsViewModel: SubscriptionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_list_activity)

        val headerAdapter = HeaderAdapter()
        val subscriptionAdapter = SubscriptionsAdapter(::adapterOnClick)
        // Adapter order sets row order: with 3 subscriptions there are 4 rows, and the header is
        // at position 0.
        val concatAdapter = ConcatAdapter(headerAdapter, subscriptionAdapter)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = concatAdapter

        // This runs on every onCreate, including recreation after a configuration change, before
        // the observer is attached.
        subscriptionsViewModel.resetSubscriptionList()

        // Null emissions are skipped, so neither the list nor the header changes for them.
        subscriptionsViewModel.subscriptions.observe(this) { subscriptions ->
            subscriptions?.let {
                subscriptionAdapter.submitList(it)
                headerAdapter.updateSubscriptionCount(it.size)
            }
        }
    }

    private fun adapterOnClick(subscription: Subscription) {
        Log.w(logTag, "adapterOnClick $subscription")
        val intent = Intent(this, SubscriptionDetailActivity::class.java)
        intent.putExtra(SUBSCRIPTION_ID, subscription.id)
        startActivity(intent)
    }
}
