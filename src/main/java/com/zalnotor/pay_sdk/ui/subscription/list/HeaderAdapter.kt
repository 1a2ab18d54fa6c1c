/*
 * Shows one header row above the subscription list with a count formatted into a string resource.
 * The count is held in the adapter and set through updateSubscriptionCount, which redraws the row,
 * and onBindViewHolder passes it to the view holder.
 */
package com.zalnotor.pay_sdk.ui.subscription.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnotor.pay_sdk.R

// Adds a header with the number of subscriptions
class HeaderAdapter : RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder>() {
    /**
     * Starts at 0, so the header shows a count of zero until the first update arrives.
     */
    private var subscriptionCount = 0

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val subscriptionNumberTextView: TextView =
            itemView.findViewById(R.id.subscription_number_text)

        fun bind(subscriptionCount: Int) {
            // The count is passed as a format argument to the string resource, so its wording
            // comes from resources.
            subscriptionNumberTextView.text =
                subscriptionNumberTextView.context
                    .getString(R.string.sms_subscriptions, subscriptionCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.header_item, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        holder.bind(subscriptionCount)
    }

    fun updateSubscriptionCount(updatedSubscriptionCount: Int) {
        subscriptionCount = updatedSubscriptionCount
        // Without this the header would keep showing the old count, because nothing else tells the
        // RecyclerView that the row changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A single header row
        return 1
    }
}
