package com.zalnotor.pay_demo

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.WorkInfo
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import com.zalnotor.pay_sdk.ui.subscription.SubscriptionViewModel
import com.zalnotor.pay_sdk.ui.subscription.data.DataSource
import com.zalnotor.pay_sdk.ui.subscription.detail.SubscriptionDetailActivity
import com.zalnotor.pay_sdk.ui.subscription.list.SUBSCRIPTION_ID
import com.zalnotor.pay_sdk.ui.subscription.list.SubscriptionListActivity
import com.zalnotor.pay_sdk.workers.CheckSubscriptionWorker
import com.zalnotor.pay_sdk.workers.SubscriptionInterval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.TimeUnit

class SubscriptionScreensTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listShowsSubscriptionsDetailShowsOneAndRemoveTakesItOffTheList() {
        // Created outside any activity; registration goes straight to WorkManager.
        val subscriptionViewModel = SubscriptionViewModel(app)
        for ((interval, name) in listOf(SubscriptionInterval.DAILY to "daily news", SubscriptionInterval.MONTHLY to "monthly game")) {
            subscriptionViewModel.registerSubscription(interval, name, NewTransactionBody(customerId = "c",
                customerIpAddress = "127.0.0.1", paymentType = PaymentType.sms, productId = "p", smsCount = 1))
        }
        // Their checkers run at once and keep them listed through zombie work
        waitUntil { listOf("daily news", "monthly game").all { name -> workInfos(name).any { "0x_fake_work" in it.tags } } }

        val list = Robolectric.buildActivity(SubscriptionListActivity::class.java).setup().get()
        val recyclerView = list.findViewById<RecyclerView>(R.id.recycler_view)
        fun rows(): List<String> {
            // Runs the main looper so posted list updates reach the adapter.
            waitUntil { true }
            // Without measure and layout the RecyclerView has no child views to read. 1080 by 1920
            // leaves room for every row.
            recyclerView.measure(0, 0)
            recyclerView.layout(0, 0, 1080, 1920)
            return (0 until recyclerView.childCount).map { (recyclerView.getChildAt(it) as TextView).text.toString() }
        }
        // The first row is the header. The others are sorted, since the order of registration is
        // not checked.
        assertEquals(listOf("SMS subscriptions: 2", "daily news", "monthly game"), rows().let { listOf(it[0]) + it.drop(1).sorted() })

        // Rows 1 and 2 are the subscriptions; the daily one is picked by its text, not its
        // position.
        val row = (1..2).map { recyclerView.getChildAt(it) as Button }.single { it.text == "daily news" }
        row.performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(SubscriptionDetailActivity::class.java.name, intent.component!!.className)
        // Started with the recorded intent, since Robolectric does not start it itself.
        val detail = Robolectric.buildActivity(SubscriptionDetailActivity::class.java, intent).setup().get()
        assertEquals("daily news", detail.findViewById<TextView>(R.id.subscription_detail_name).text.toString())
        assertEquals("Unique tag: daily news\nPayment interval: DAILY\nLatest payment: Not paid yet\n" +
            "Subscription state: Waiting for payment confirmation\nWorker state: ENQUEUED\nWaiting for last payment to be confirmed",
            detail.findViewById<TextView>(R.id.subscription_detail_description).text.toString())

        detail.findViewById<Button>(R.id.remove_button).performClick()
        assertTrue(detail.isFinishing)
        assertEquals(listOf("SMS subscriptions: 1", "monthly game"), rows())
        // Removing cancels every work tagged with the name.
        assertTrue(workInfos("daily news").all { it.state == WorkInfo.State.CANCELLED })

        // An id the list no longer holds, as after a restart: the screen opens with nothing known
        val unknown = Robolectric.buildActivity(SubscriptionDetailActivity::class.java,
            Intent(app, SubscriptionDetailActivity::class.java).putExtra(SUBSCRIPTION_ID, UUID.randomUUID())).setup().get()
        val description = unknown.findViewById<TextView>(R.id.subscription_detail_description).text.toString()
        // Only the parts that are unknown are checked.
        assertTrue(description, description.contains("Payment interval: unknown\nLatest payment: unknown\n"))
    }

    @Test
    fun dataSourceReadsTheTagsIgnoresOtherWorkAndReplacesByUniqueTag() {
        // A singleton shared by all tests, so it is emptied first.
        val dataSource = DataSource.getDataSource()
        dataSource.emptySubscriptionList()
        val worker = CheckSubscriptionWorker::class.java.name
        fun work(vararg tags: String) = WorkInfo(UUID.randomUUID(), WorkInfo.State.ENQUEUED, Data.EMPTY, tags.toList(), Data.EMPTY, 0)

        // Lacks the zalnotor_subscription tag, so it is ignored.
        dataSource.addOrReplaceSubscription(work("s", worker, "0x_last_paid_5", "0x_pay_interval_WEEKLY"))
        // Lacks the worker class tag, so it is ignored.
        dataSource.addOrReplaceSubscription(work("zalnotor_subscription", "s", "0x_last_paid_5", "0x_pay_interval_WEEKLY"))
        assertEquals(listOf<Any>(), dataSource.getSubscriptionList().value)

        dataSource.addOrReplaceSubscription(work("zalnotor_subscription", worker, "s", "0x_last_paid_5", "0x_pay_interval_WEEKLY"))
        dataSource.addOrReplaceSubscription(work("zalnotor_subscription", worker, "t", "0x_last_paid_0", "0x_pay_interval_DAILY"))
        val replacement = work("zalnotor_subscription", worker, "s", "0x_fake_work", "0x_last_paid_9", "0x_pay_interval_MONTHLY")
        // Replaces s, which then sits after t.
        dataSource.addOrReplaceSubscription(replacement)
        val subscriptions = dataSource.getSubscriptionList().value!!
        assertEquals(listOf("t", "s"), subscriptions.map { it.uniqueTag })
        val s = dataSource.getSubscriptionForUniqueTag("s")!!
        // MONTHLY adds 30 days to the payment time: 9 + 2_592_000_000 = 2_592_000_009.
        assertEquals(listOf<Any>(replacement.id, 9L, 9L + TimeUnit.DAYS.toMillis(30), SubscriptionInterval.MONTHLY, "ENQUEUED"),
            listOf(s.id, s.latestPaymentTime, s.nextPaymentTime, s.paymentInterval, s.workerState))

        // Added from a worker's thread one after the other, before the main thread runs: both stay
        Thread {
            for (tag in listOf("u", "v")) dataSource.addOrReplaceSubscription(work("zalnotor_subscription", worker, tag, "0x_last_paid_0", "0x_pay_interval_DAILY"))
        }.apply { start(); join() }
        // Lets the posted updates reach the LiveData before it is read.
        waitUntil { true }
        assertEquals(listOf("t", "s", "u", "v"), dataSource.getSubscriptionList().value!!.map { it.uniqueTag })
    }
}
