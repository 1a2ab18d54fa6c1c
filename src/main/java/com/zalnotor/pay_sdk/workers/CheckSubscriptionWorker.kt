package com.zalnotor.pay_sdk.workers

import android.content.Context
import android.telephony.SmsManager
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.zalnotor.pay_sdk.CHECK_IP_URL
import com.zalnotor.pay_sdk.makeStatusNotification
import com.zalnotor.pay_sdk.network.ZalnotorApiInternal
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * The subscription checker: when a payment is due it creates the transaction, sends its SMS and
 * hands over to ConfirmSubscriptionPaymentWorker; otherwise it checks again later.
 */
class CheckSubscriptionWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    private val workManager = WorkManager.getInstance(applicationContext)
    private val subscriptionUtil = SubscriptionUtil()
    private val transactionUtil = TransactionUtil()
    private val logTag = "CheckSubscriptionWorker"

    override suspend fun doWork(): Result {
        try {
            val uniqueSubscriptionName = inputData.getString("uniqueSubscriptionName")!!
            val subscriptionInterval = enumValueOf<SubscriptionInterval>(inputData.getString("subscriptionInterval")!!)
            val previousPayment = inputData.getLong("previousSubscriptionPayment", 0)

            Log.w(logTag, uniqueSubscriptionName + " inputData: " + inputData)

            if (!subscriptionUtil.shouldPay(subscriptionUtil.calcNextPaymentTime(subscriptionInterval, previousPayment))) {
                // Not due yet: check again later with the same data
                val initialDelayInSeconds = when (subscriptionInterval) {
                    SubscriptionInterval.DAILY -> 60 * 60 * 4
                    else -> 60 * 60 * 24
                }
                val checkWorker = subscriptionUtil.prepareCheckWorker(subscriptionInterval, uniqueSubscriptionName, inputData, initialDelayInSeconds.toLong())
                workManager.enqueueUniqueWork(uniqueSubscriptionName, ExistingWorkPolicy.REPLACE, checkWorker)
                return Result.success()
            }

            if (!ZalnotorApiInternal.isReady) throw RuntimeException("Zalnotor SDK not initialized")
            val externalIp = withContext(Dispatchers.IO) {
                URL(CHECK_IP_URL).readText()
            }.replace("\n", "")
            val body = NewTransactionBody(
                null, inputData.getString("customerMccmnc"), inputData.getString("customerId")!!, externalIp,
                PaymentType.valueOf(inputData.getString("paymentType")!!), inputData.getString("productId")!!,
                inputData.getString("productName"),
                if (inputData.keyValueMap.containsKey("smsCount")) inputData.getInt("smsCount", 0) else null
            )
            val transaction = ZalnotorApiInternal.retrofitService.createTransaction(body)

            val sentCount = transactionUtil.recursiveBulkSms(
                SmsManager.getDefault(), transactionUtil.getRemainingRecipients(transaction),
                transaction.smsBody!!, 0, null, null
            )
            makeStatusNotification("$sentCount SMS sent for subscription $uniqueSubscriptionName", applicationContext)

            val confirmationName = "0x_confirm_$uniqueSubscriptionName"
            val confirmationData = subscriptionUtil.prepareConfirmationWorkerData(
                subscriptionInterval, confirmationName, transaction.payments.size, previousPayment, transaction.transactionId, 0
            )
            workManager.enqueueUniqueWork(
                confirmationName, ExistingWorkPolicy.REPLACE,
                subscriptionUtil.prepareConfirmationWorker(confirmationName, confirmationData, 7)
            )
            // Keeps the subscription listed until the confirmation enqueues the next check. This
            // replaces, and so stops, the running worker: it comes last.
            workManager.enqueueUniqueWork(
                uniqueSubscriptionName, ExistingWorkPolicy.REPLACE,
                subscriptionUtil.prepareZombieWork(subscriptionInterval, uniqueSubscriptionName, previousPayment)
            )
            return Result.success()
        } catch (ex: Exception) {
            Log.e(logTag, ex.stackTraceToString())
            return Result.retry()
        }
    }
}
