/*
 * Checks whether a subscription's SMS payment has been confirmed by reading the transaction from
 * the Zalnotor API and comparing its payment count with the count expected. If the payment is not
 * confirmed, the worker re-enqueues itself under the same unique name with a higher retry count.
 * After more than 10 retries it schedules the subscription checker instead. If the payment is
 * confirmed, it schedules the checker from the current time. Afterwards it refreshes the stored
 * subscription from WorkManager's info for the checker tag, and any exception along the way makes
 * it return a retry.
 */
package com.zalnotor.pay_sdk.workers

import android.content.Context
import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await

import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import com.zalnotor.pay_sdk.network.models.WebApiTransaction
import com.zalnotor.pay_sdk.ui.subscription.data.DataSource

class ConfirmSubscriptionPaymentWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    private val workManager = WorkManager.getInstance(applicationContext)
    private val subscriptionUtil = SubscriptionUtil()
    private val logTag = "ConfirmSubscriptionPaymentWorker"

    override suspend fun doWork(): Result {
        try {
            val uniqueSubscriptionName = inputData.getString("uniqueSubscriptionName")!!
            // The checker's unique name is this worker's name with the confirm prefix removed, so
            // "0x_confirm_abc" becomes "abc". The checker is enqueued and looked up by that name.
            val checkerUniqueSubscriptionName = uniqueSubscriptionName.replace("0x_confirm_", "")
            // Each `!!` throws when its input key is missing, and an unknown interval name makes
            // enumValueOf throw. The catch below turns either failure into Result.retry().
            val subscriptionInterval = enumValueOf<SubscriptionInterval>(inputData.getString("subscriptionInterval")!!)
            val transactionId = inputData.getString("transactionId")!!
            val previousPaymentTime = inputData.getLong("previousPaymentTime", 0)
            val previousPaymentsCount = inputData.getInt("previousPaymentsCount", 0)
            val retryCount = inputData.getInt("retryCount", 0)

            Log.w(logTag, uniqueSubscriptionName + " inputData: " + inputData)

            // Get transaction info
            if (!com.zalnotor.pay_sdk.network.ZalnotorApiInternal.isReady) throw RuntimeException("Zalnotor SDK not initialized")
            val mobiqueApi = com.zalnotor.pay_sdk.network.ZalnotorApiInternal.retrofitService
            val transaction = mobiqueApi.readTransaction(transactionId)

            val checkState = checkPaymentState(transaction, subscriptionInterval, previousPaymentsCount, previousPaymentTime, uniqueSubscriptionName, checkerUniqueSubscriptionName, retryCount)

            // Refresh stored subscription data
            val subscriptionWorkInfos = workManager.getWorkInfosByTag(checkerUniqueSubscriptionName).get()
            // first() throws when no work carries the checker tag, and the catch turns that into a
            // retry. By then checkPaymentState may already have enqueued follow-up work.
            val subscriptionWorkInfo = subscriptionWorkInfos.first()
            DataSource.getDataSource().addOrReplaceSubscription(subscriptionWorkInfo)

            return checkState
        } catch (ex: Exception) {
            Log.e(logTag, ex.stackTraceToString())

            return Result.retry()
        }
    }

    private fun rescheduleSubscriptionChecker(
        transaction: WebApiTransaction,
        subscriptionInterval: SubscriptionInterval,
        checkerUniqueSubscriptionName: String,
        previousPaymentTime: Long
    ): Operation {
        // The transaction body is rebuilt from the fetched transaction's customer and product
        // fields with an SMS payment type.
        val checkerData = subscriptionUtil.prepareCheckWorkerData(
            subscriptionInterval,
            checkerUniqueSubscriptionName,
            previousPaymentTime,
            NewTransactionBody(null, transaction.customerMccmnc, transaction.customerId, "calculated-at-do-work", PaymentType.sms, transaction.productId, transaction.productName, transaction.smsCount, transaction.customerMsisdn, transaction.customerLanguage)
        )
        // The delay is 14400 seconds (4 hours) for DAILY subscriptions and 86400 seconds (24
        // hours) for WEEKLY and MONTHLY.
        val initialDelayInSeconds = when(subscriptionInterval) {
            SubscriptionInterval.DAILY -> 60*60*4 // daily subscription gets checked every 4 hours
            else -> 60*60*24
        }
        val checkWorker = subscriptionUtil.prepareCheckWorker(subscriptionInterval, checkerUniqueSubscriptionName, checkerData, initialDelayInSeconds.toLong())

        // REPLACE cancels any pending checker with the same unique name, so at most one checker
        // per subscription stays queued.
        return workManager.enqueueUniqueWork(checkerUniqueSubscriptionName, ExistingWorkPolicy.REPLACE, checkWorker)
    }

    /***
     * Checks whether the transaction's payments are confirmed and reschedules either the
     * confirmation worker or the subscription checker accordingly
     */
    @VisibleForTesting
    internal suspend fun checkPaymentState(
        transaction: WebApiTransaction,
        subscriptionInterval: SubscriptionInterval,
        previousPaymentsCount: Int,
        previousPaymentTime: Long,
        uniqueSubscriptionName: String,
        checkerUniqueSubscriptionName: String,
        retryCount: Int
    ): Result {
        // The expected count is the earlier payments plus this transaction's SMS count. With
        // previousPaymentsCount 3 and smsCount 2, at least 5 payments are needed, so 4 means
        // unconfirmed. A null smsCount throws here.
        if (transaction.payments.size < previousPaymentsCount + transaction.smsCount!!) {
            Log.w(logTag, "Payment not confirmed for subscription " + uniqueSubscriptionName + " via transaction " + transaction.transactionId + " on retry #" + retryCount)
            // Retries 0 through 10 re-enqueue confirmation, and retry 11 hands over to the
            // checker. That handover keeps the old previousPaymentTime and is not awaited.
            if (retryCount > 10) {
                rescheduleSubscriptionChecker(transaction, subscriptionInterval, checkerUniqueSubscriptionName, previousPaymentTime)
            } else {
                val newRetryCount = retryCount + 1
                // Reschedule ConfirmSubscriptionPaymentWorker
                val confirmationData = subscriptionUtil.prepareConfirmationWorkerData(
                    subscriptionInterval,
                    uniqueSubscriptionName,
                    previousPaymentsCount,
                    previousPaymentTime,
                    transaction.transactionId,
                    newRetryCount
                )
                val confirmationWorker = subscriptionUtil.prepareConfirmationWorker(uniqueSubscriptionName, confirmationData, 7)
                workManager.enqueueUniqueWork(uniqueSubscriptionName, ExistingWorkPolicy.REPLACE, confirmationWorker)
            }
            // Success is returned even when the payment is unconfirmed, because the follow-up is
            // explicit unique work rather than WorkManager's own retry.
            return Result.success()
        }

        Log.w(logTag, "Payment confirmed for subscription " + uniqueSubscriptionName + " via transaction " + transaction.transactionId)

        // Reschedule check-subscription worker
        rescheduleSubscriptionChecker(transaction, subscriptionInterval, checkerUniqueSubscriptionName, System.currentTimeMillis()).await()
        Log.w(logTag, "ConfirmSubscriptionPaymentWorker enqueued " + checkerUniqueSubscriptionName)
        return Result.success()
    }
}
