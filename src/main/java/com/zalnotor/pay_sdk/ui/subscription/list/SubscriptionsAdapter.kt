/*
 * Renders each Subscription as a row whose button shows its uniqueTag, and reports row taps
 * through a callback supplied by the owner. As a ListAdapter it diffs each submitted list using
 * SubscriptionDiffCallback, so only changed rows are rebound. Each view holder remembers the
 * subscription it last bound, so a recycled row reports its current item when tapped.
 */
package com.zalnotor.pay_sdk.ui.subscription.list

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalnotor.pay_sdk.R
import com.zalnotor.pay_sdk.ui.subscription.data.Subscription

class SubscriptionsAdapter(private val onClick: (Subscription) -> Unit) :
    ListAdapter<Subscription, SubscriptionsAdapter.SubscriptionViewHolder>(
        SubscriptionDiffCallback
    ) {

    /* ViewHolder for Subscription, takes in the inflated view and the onClick behavior. */
    class SubscriptionViewHolder(itemView: View, val onClick: (Subscription) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Holders are reused across positions, so this is replaced on each bind; it stays null
         * until the first bind.
         */
        private var currentSubscription: Subscription? = null

        private val subscriptionButton: Button = itemView.findViewById(R.id.subscription_text)

        init {
            // The listener is attached once per holder, not once per bind, and reads
            // currentSubscription when a tap happens.
            itemView.setOnClickListener {
                Log.w("plm", "itemView.setOnClickListener")
                // If no subscription has been bound yet, the tap does nothing.
                currentSubscription?.let {
                    onClick(it)
                }
            }
        }

        /* Bind subscription data into the view. */
        fun bind(subscription: Subscription) {
            currentSubscription = subscription

            subscriptionButton.text = subscription.uniqueTag
        }
    }

    /* Creates and inflates view and return SubscriptionViewHolder. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.subscription_item, parent, false)
        return SubscriptionViewHolder(view, onClick)
    }

    /* Gets current subscription and uses it to bind view. */
    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        // Inside a ConcatAdapter this position is local to this adapter, so the header row does
        // not shift the index.
        val subscription = getItem(position)
        holder.bind(subscription)
    }
}

/**
 * Items with the same id are treated as the same row; if equals then differs, for example the same
 * id with a new uniqueTag, that row is rebound in place rather than removed and reinserted.
 */
object SubscriptionDiffCallback : DiffUtil.ItemCallback<Subscription>() {
    override fun areItemsTheSame(oldItem: Subscription, newItem: Subscription): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Subscription, newItem: Subscription): Boolean {
        return oldItem == newItem
    }
}
