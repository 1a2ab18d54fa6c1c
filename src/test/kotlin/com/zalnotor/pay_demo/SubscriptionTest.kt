package com.zalnotor.pay_demo

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.telephony.SmsManager
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.zalnotor.pay_demo.databinding.SubscriptionExampleFragmentBinding
import com.zalnotor.pay_sdk.network.ZalnotorApiInternal
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import com.zalnotor.pay_sdk.ui.subscription.SubscriptionViewModel
import com.zalnotor.pay_sdk.ui.subscription.list.SubscriptionListActivity
import com.zalnotor.pay_sdk.workers.CheckSubscriptionWorker
import com.zalnotor.pay_sdk.workers.ConfirmSubscriptionPaymentWorker
import com.zalnotor.pay_sdk.workers.SubscriptionInterval
import com.zalnotor.pay_sdk.workers.SubscriptionUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID
import java.util.concurrent.TimeUnit

class SubscriptionTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The name the demo gives its daily subscription. The toast and the work tags are matched
     * against it.
     */
    private val tag = "5 SMS every day subscription"
    private val subscriptionUtil = SubscriptionUtil()

    /**
     * The looper runs after the click so its effects land before the next step.
     */
    private fun tapPositive() {
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    /**
     * Finished work stays in WorkManager's database, so only live work is counted.
     */
    private fun unfinished(tag: String) = workInfos(tag).filter { !it.state.isFinished }

    private fun body(smsCount: Int) = NewTransactionBody(customerId = "c", customerIpAddress = "127.0.0.1",
        paymentType = PaymentType.sms, productId = "p", smsCount = smsCount)

    /**
     * Built with WorkManager's own executors and database, so the worker's methods run on the test
     * thread without scheduling.
     */
    private fun <W : ListenableWorker> worker(type: Class<W>, data: Data): W {
        val workManager = WorkManagerImpl.getInstance(app)
        val parameters = WorkerParameters(UUID.randomUUID(), data, listOf(), WorkerParameters.RuntimeExtras(), 1,
            workManager.configuration.executor, workManager.workTaskExecutor, workManager.configuration.workerFactory,
            WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
            WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor))
        return type.getConstructor(android.content.Context::class.java, WorkerParameters::class.java).newInstance(app, parameters)
    }

    @Test
    fun subscriptionStartsThenTheCheckerPaysTheConfirmationReschedulesAndPayNowStartsOver() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val (activity, _) = openFromLanding(R.id.goToSubscriptionProduct, R.id.subscriptionExampleFragment)
        val screen = shownBinding<SubscriptionExampleFragmentBinding>(activity)
        screen.smsSubscriptionDemo.performClick()
        tapPositive() // daily
        tapPositive() // consent
        waitUntil { ShadowToast.getTextOfLatestToast() == "Launched subscription payment for '$tag'" }

        // The checker ran at once: a transaction for 5 SMS, sent, notified, confirmation enqueued
        waitUntil { workInfos("0x_confirm_$tag").isNotEmpty() && unfinished(tag).any { "0x_fake_work" in it.tags } }
        // The confirmation's input carries the transaction id.
        val transactionId = workSpec(workInfos("0x_confirm_$tag").single()).input.getString("transactionId")!!
        val transaction = runBlocking { ZalnotorApiInternal.retrofitService.readTransaction(transactionId) }
        // Five SMS: five numbers.
        assertEquals(5, transaction.phoneNumbersList!!.size)
        assertEquals(transaction.smsBody, shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(SubscriptionListActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val subscriptionViewModel = ViewModelProvider(activity).get(SubscriptionViewModel::class.java)
        // Reloads the list from WorkManager before it is read.
        subscriptionViewModel.resetSubscriptionList()
        assertEquals(listOf(tag), subscriptionViewModel.subscriptions.value!!.map { it.uniqueTag })
        // Active but not yet paid.
        assertEquals(listOf(true, false), listOf(screen.viewModel!!.subscriptionActive.value, screen.viewModel!!.subscriptionPaid.value))

        // The carrier reports the SMS; the confirmation enqueues the next check with the payment time
        for (number in transaction.phoneNumbersList!!) {
            assertEquals(200, carrierReports("sms", """{"from":"+15550100","to":"$number","body":"${transaction.smsBody}"}"""))
        }
        // The confirmation must read the payments and enqueue the checker. Only the new checker's
        // tags lack last paid 0.
        waitUntil(30_000) { unfinished(tag).any { "0x_last_paid_0" !in it.tags } }
        val checker = workSpec(unfinished(tag).single())
        // For DAILY the next check comes 4 hours later.
        assertEquals(TimeUnit.HOURS.toMillis(4), checker.initialDelay)
        // Pausing and resuming makes the screen read the subscription again.
        controller.pause().resume()
        waitUntil { screen.viewModel!!.subscriptionPaid.value == true }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
            listOf(screen.unlockedContent, screen.smsSubscriptionPayNow, screen.smsSubscriptionDemo, screen.lockedContent).map { it.visibility })

        // Pay now cancels it and starts it again with its interval, never paid
        screen.smsSubscriptionPayNow.performClick()
        waitUntil { unfinished(tag).any { "0x_last_paid_0" in it.tags && "0x_pay_interval_DAILY" in it.tags } }
    }

    @Test
    fun deniedPermissionRegistersNothingAndSecondStartWhileActiveIsIgnored() {
        val (activity, _) = openFromLanding(R.id.goToSubscriptionProduct, R.id.subscriptionExampleFragment)
        val screen = shownBinding<SubscriptionExampleFragmentBinding>(activity)
        // The same flow runs twice: denied first, then granted.
        for (result in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            screen.smsSubscriptionDemo.performClick()
            tapPositive()
            tapPositive()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.SEND_SMS), request.requestedPermissions.toList())
            // Granted on the shadow before the result, so the app's own permission check agrees.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
            // Each result ends in a toast.
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            if (result == PackageManager.PERMISSION_DENIED) {
                assertEquals("SMS permissions are required", ShadowToast.getTextOfLatestToast())
                assertEquals(listOf<WorkInfo>(), workInfos("zalnotor_subscription"))
                // Reset so the next pass waits for a new toast.
                ShadowToast.reset()
            }
        }
        waitUntil { screen.viewModel!!.subscriptionActive.value == true }

        screen.smsSubscriptionDemo.performClick()
        val intervalDialog = ShadowDialog.getLatestDialog()
        tapPositive()
        // The same dialog is still the latest, so no consent dialog followed the interval.
        assertSame(intervalDialog, ShadowDialog.getLatestDialog()) // no consent asked
        // Still a single work for the name.
        assertEquals(1, workInfos(tag).size)
    }

    @Test
    fun checkerNotDueEnqueuesTheNextCheckWithTheSameDataAndDelay() {
        // Paid one day ago on a WEEKLY interval: not due, so no transaction and no SMS.
        val data = subscriptionUtil.prepareCheckWorkerData(SubscriptionInterval.WEEKLY, "weekly", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1), body(2))
        val result = runBlocking { worker(CheckSubscriptionWorker::class.java, data).doWork() }
        assertEquals(ListenableWorker.Result.success(), result)
        val next = workSpec(workInfos("weekly").single())
        assertEquals(data, next.input)
        // For WEEKLY the next check comes 24 hours later.
        assertEquals(TimeUnit.HOURS.toMillis(24), next.initialDelay)
        assertEquals(null, shadowOf(SmsManager.getDefault()).lastSentTextMessageParams)
    }

    @Test
    fun unconfirmedPaymentRetriesUntilTheEleventhTryThenTheCheckerComesBackWithTheOldPaymentTime() {
        // Created through the API and never paid.
        val transaction = runBlocking { ZalnotorApiInternal.retrofitService.createTransaction(body(1)) }
        val confirmation = worker(ConfirmSubscriptionPaymentWorker::class.java, Data.EMPTY)
        // At retryCount 10 it is enqueued again with 11 after 7 seconds, and the checker is not
        // back yet.
        runBlocking { confirmation.checkPaymentState(transaction, SubscriptionInterval.DAILY, 0, 1234L, "0x_confirm_s", "s", 10) }
        val retry = workSpec(workInfos("0x_confirm_s").single())
        assertEquals(11, retry.input.getInt("retryCount", 0))
        assertEquals(TimeUnit.SECONDS.toMillis(7), retry.initialDelay)
        assertEquals(listOf<WorkInfo>(), workInfos("s"))

        // At 11 the retries end. The checker returns with latest payment 1234, the time passed in.
        runBlocking { confirmation.checkPaymentState(transaction, SubscriptionInterval.DAILY, 0, 1234L, "0x_confirm_s", "s", 11) }
        val checker = workInfos("s").single()
        assertTrue(checker.tags.toString(), "0x_last_paid_1234" in checker.tags && CheckSubscriptionWorker::class.java.name in checker.tags)
    }

    @Test
    fun reservedNamePrefixesAreRefused() {
        assertThrows(RuntimeException::class.java) {
            // Names with the 0x_ prefix are refused.
            SubscriptionViewModel(app).registerSubscription(SubscriptionInterval.DAILY, "0x_mine", body(1))
        }
        assertThrows(Exception::class.java) {
            subscriptionUtil.prepareConfirmationWorkerData(SubscriptionInterval.DAILY, "s", 0, 0, "1", 0)
        }
        assertThrows(Exception::class.java) { subscriptionUtil.prepareConfirmationWorker("s", Data.EMPTY, null) }
        // None of the refused calls enqueued any work.
        assertEquals(listOf<WorkInfo>(), workInfos("zalnotor_subscription"))
    }
}
