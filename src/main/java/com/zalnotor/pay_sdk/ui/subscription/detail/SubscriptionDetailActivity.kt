/*
 * Shows the details of one subscription, found by the UUID in the launching intent's extras, and
 * lets the user cancel it. onCreate reads the id and has the detail view model refresh the stored
 * entry with work info from the shared subscription view model. It then reads the entry back by
 * unique tag and builds a multi-line description from its worker tags, payment times and worker
 * state. The remove button cancels the subscription by unique tag and closes the screen.
 */
package com.zalnotor.pay_sdk.ui.subscription.detail

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.zalnotor.pay_sdk.R
import com.zalnotor.pay_sdk.ui.subscription.SubscriptionViewModel
import com.zalnotor.pay_sdk.ui.subscription.list.SUBSCRIPTION_ID
import java.text.SimpleDateFormat
import java.util.Date
import java.util.NoSuchElementException
import java.util.UUID

class SubscriptionDetailActivity : AppCompatActivity() {
    /**
     * The "hh" pattern gives hours 1-12, as the "a" AM/PM marker beside it needs.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a")
    /**
     * The factory gives this view model DataSource.getDataSource(), while the subscription view
     * model below uses the default factory.
     */
    private val subscriptionDetailViewModel: SubscriptionDetailViewModel by viewModels {
        SubscriptionDetailViewModelFactory()
    }
    private val subscriptionViewModel: SubscriptionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_detail_activity)

        val subscriptionName = findViewById<TextView>(R.id.subscription_detail_name)
        val subscriptionDescription = findViewById<TextView>(R.id.subscription_detail_description)
        val removeButton = findViewById<Button>(R.id.remove_button)

        val extras = intent.extras
        val subscriptionId: UUID? =
            if (extras != null) {
                // Callers must put a UUID under SUBSCRIPTION_ID; any other type there
                // throws ClassCastException.
                extras[SUBSCRIPTION_ID] as UUID?
            } else {
                null
            }
        // With no id, the views keep their layout text and the remove button gets no listener.
        if (subscriptionId != null) {
            // Refresh the stored subscription with the latest work info before showing it; the
            // update replaces the stored entry, so the one shown is read again by its unique tag.
            val subscription = subscriptionDetailViewModel.getSubscriptionForId(subscriptionId)?.let {
                subscriptionDetailViewModel.updateSubscription(it, subscriptionViewModel.getSubscriptionWorkInfo(it.uniqueTag))
                subscriptionViewModel.getSubscriptionInfo(it.uniqueTag)
            }

            subscriptionName.setText(subscription?.uniqueTag)
            val description = StringBuilder()
            description.append("Unique tag: ${subscription?.uniqueTag}\n")
            try {
                // A null subscription has no tags, so it shows as unknown.
                val interval = subscription?.workerTags.orEmpty().first{
                    x -> x.startsWith("0x_pay_interval_")
                }.replace("0x_pay_interval_","")
                description.append("Payment interval: $interval\n")
            } catch (e: NoSuchElementException) {
                description.append("Payment interval: unknown\n")
            }
            try {
                // The text after the prefix is read as epoch milliseconds. It must parse as a
                // Long, because only NoSuchElementException is caught below.
                val latestPayment = subscription?.workerTags.orEmpty().first{
                    x -> x.startsWith("0x_last_paid_")
                }.replace("0x_last_paid_","").toLong()
                description.append("Latest payment: ")
                // Zero marks a subscription with no payment yet, so "0x_last_paid_0" shows "Not
                // paid yet" rather than a 1970 date.
                if (latestPayment != 0L) {
                    description.append(simpleDateFormat.format(Date(latestPayment)))
                } else {
                    description.append("Not paid yet")
                }
                description.append("\n")
            } catch (e : NoSuchElementException) {
                description.append("Latest payment: unknown\n")
            }
            // The state lines need a real subscription, because isPaidOnTime and nextPaymentTime
            // take non-null values.
            if (subscription != null) {
                description.append("Subscription state: ")
                if (subscriptionViewModel.isPaidOnTime(subscription)) {
                    description.append("Paid\n")
                    description.append("Next payment: ")
                    description.append(simpleDateFormat.format(Date(subscription.nextPaymentTime)))
                    description.append("\n")
                } else {
                    description.append("Waiting for payment confirmation\n")
                }
            }
            description.append("Worker state: ${subscription?.workerState}\n")
            // This line comes last and has no trailing newline.
            if (subscription?.workerTags?.contains("0x_fake_work") == true) {
                description.append("Waiting for last payment to be confirmed")
            }
            subscriptionDescription.text = description.toString()
            // The listener keeps the subscription read in onCreate, and the screen closes even
            // when there was nothing to cancel.
            removeButton.setOnClickListener{
                if (subscription != null) {
                    subscriptionViewModel.cancelSubscription(subscription.uniqueTag)
                }
                finish()
            }
        }
    }
}
