package com.zalnotor.pay_sdk.workers

import android.util.Log
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import com.zalnotor.pay_sdk.SUBSCRIPTION_TRANSACTION_WORK_TAG
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class SubscriptionUtil {

    private val logTag = "SubscriptionUtil"
    private val simpleDateFormat = SimpleDateFormat("MMM dd,yyyy HH:mm")

    /**
     * Each interval is a fixed number of milliseconds, so MONTHLY always adds 30 days, whatever
     * the calendar month. For example, DAILY after 1,000 ms gives 86,401,000 ms.
     */
    internal fun calcNextPaymentTime(paymentInterval: SubscriptionInterval, previousPayment: Long): Long {
        var nextPaymentTime = previousPayment
        when (paymentInterval) {
            SubscriptionInterval.DAILY -> {
                nextPaymentTime += TimeUnit.DAYS.toMillis(1)
            }
            SubscriptionInterval.WEEKLY -> {
                nextPaymentTime += TimeUnit.DAYS.toMillis(7)
            }
            SubscriptionInterval.MONTHLY -> {
                nextPaymentTime += TimeUnit.DAYS.toMillis(30)
            }
        }

        return nextPaymentTime
    }

    /**
     * This is true only once the current time is strictly after nextPayment. At the exact same
     * millisecond it returns false.
     */
    internal fun shouldPay(nextPayment: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance()
        then.time = Date(nextPayment)

        Log.d(logTag, "shouldPay() - now: ${simpleDateFormat.format(System.currentTimeMillis())}")
        Log.d(logTag, "shouldPay() - nextPaymentTime: ${simpleDateFormat.format(nextPayment)}")

        return now.after(then)
    }

    fun prepareCheckWorkerData(
        subscriptionInterval: SubscriptionInterval,
        uniqueSubscriptionName: String,
        previousSubscriptionPayment: Long,
        transaction: NewTransactionBody,
    ): Data {
        val dataBuilder = Data.Builder()
        // These key names are the contract with the worker that reads the data. Renaming one here
        // without changing the reader loses that value.
        dataBuilder
            .putString("subscriptionInterval", subscriptionInterval.toString())
            .putString("uniqueSubscriptionName", uniqueSubscriptionName)
            .putLong("previousSubscriptionPayment", previousSubscriptionPayment)
            .putString("customerMccmnc", transaction.customerMccmnc)
            .putString("customerId", transaction.customerId)
            .putString("paymentType", transaction.paymentType.toString())
            .putString("productId", transaction.productId)
            .putString("productName", transaction.productName)
        // smsCount is written only when present. A reader must therefore handle a missing key,
        // since Data returns its default for it.
        if (transaction.smsCount != null)
            dataBuilder.putInt("smsCount", transaction.smsCount)

        return dataBuilder.build()
    }

    fun prepareCheckWorker(
        subscriptionInterval: SubscriptionInterval,
        uniqueSubscriptionName: String,
        workData: Data,
        initialDelaySeconds: Long?
    ): OneTimeWorkRequest {
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // Every subscription request carries the shared zalnotor_subscription tag so all of them
        // can be found together, plus its unique name for per-subscription lookup.
        val workTags = listOf(
            SUBSCRIPTION_TRANSACTION_WORK_TAG,
            uniqueSubscriptionName,
            "0x_last_paid_${workData.getLong("previousSubscriptionPayment", 0)}",
            "0x_pay_interval_${subscriptionInterval}"
        )
        val otwr = OneTimeWorkRequest
            .Builder(CheckSubscriptionWorker::class.java)
            .setConstraints(constraints)
            .setInputData(workData)
            .also { wr ->
                workTags.forEach { t ->
                    wr.addTag(t)
                }
            }
        Log.w(logTag, "Prepared CheckSubscriptionWorker worker with tags $workTags")

        if (initialDelaySeconds != null) {
            // A delay of -1 marks zombie work: the request gets the 0x_fake_work tag and a
            // two-year delay instead of running on schedule.
            if (initialDelaySeconds == -1L) {
                // a two-year delay keeps the zombie worker from actually running
                otwr.addTag("0x_fake_work")
                    .setInitialDelay(2 * 365 * 24 * 60 * 60L, TimeUnit.SECONDS)
            } else {
                Log.w(logTag, "This worker will have initial delay of $initialDelaySeconds seconds!")
                otwr.setInitialDelay(initialDelaySeconds, TimeUnit.SECONDS)
            }
        }

        return otwr.build()
    }

    /**
     * Builds a placeholder check worker that only records the interval, name and last payment time
     * in its tags and data, and never runs within two years.
     */
    fun prepareZombieWork(
        subscriptionInterval: SubscriptionInterval,
        uniqueSubscriptionName: String,
        previousPayment: Long
    ): OneTimeWorkRequest {
        return prepareCheckWorker(
            subscriptionInterval,
            uniqueSubscriptionName,
            prepareCheckWorkerData(
                subscriptionInterval, uniqueSubscriptionName, previousPayment,
                NewTransactionBody(null, "", "", "", PaymentType.sms, "", "", 0, "", "")
            ),
            -1
        )
    }

    fun prepareConfirmationWorkerData(
        subscriptionInterval: SubscriptionInterval,
        uniqueSubscriptionName: String,
        previousPaymentsCount: Int,
        previousPaymentTime: Long,
        transactionId: String,
        retryCount: Int
    ): Data {
        // Confirmation work names must carry this prefix so they stay apart from check work names
        // that use the same shared tag.
        if (!uniqueSubscriptionName.startsWith("0x_confirm_")) {
            throw Exception("ConfirmationWorker uniqueSubscriptionName should start with '0x_confirm_'")
        }

        val data = Data.Builder()
        data.putString("uniqueSubscriptionName", uniqueSubscriptionName)
        data.putString("subscriptionInterval", subscriptionInterval.toString())
        data.putString("transactionId", transactionId)
        data.putInt("previousPaymentsCount", previousPaymentsCount)
        data.putLong("previousPaymentTime", previousPaymentTime)
        data.putInt("retryCount", retryCount)

        return data.build()
    }

    fun prepareConfirmationWorker(
        uniqueSubscriptionName: String,
        workData: Data, initialDelaySeconds: Long?
    ): OneTimeWorkRequest {
        // The same prefix rule is checked again here, because work data and the request can be
        // built separately.
        if (!uniqueSubscriptionName.startsWith("0x_confirm_")) {
            throw Exception("ConfirmationWorker uniqueSubscriptionName should start with '0x_confirm_'")
        }

        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val workTags = listOf(
            SUBSCRIPTION_TRANSACTION_WORK_TAG,
            uniqueSubscriptionName,
        )
        val otwr = OneTimeWorkRequest
            .Builder(ConfirmSubscriptionPaymentWorker::class.java)
            .setConstraints(constraints)
            .setInputData(workData)
            .also { wr ->
                workTags.forEach { t ->
                    wr.addTag(t)
                }
            }

        // With null there is no delay, so the confirmation can run as soon as the network is
        // connected.
        if (initialDelaySeconds != null) {
            otwr.setInitialDelay(initialDelaySeconds, TimeUnit.SECONDS)
        }

        Log.w(logTag, "Prepared confirmation worker with tags: $workTags")
        return otwr.build()
    }
}
