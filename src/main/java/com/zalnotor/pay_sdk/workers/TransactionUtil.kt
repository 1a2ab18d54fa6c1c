package com.zalnotor.pay_sdk.workers

import android.app.PendingIntent
import android.telephony.SmsManager
import android.util.Log
import com.zalnotor.pay_sdk.network.models.WebApiTransaction

class TransactionUtil {

    private val logTag = "TransactionUtil"

    /**
     * Sends to the last recipient first, then recurses on the rest. It returns sentCount plus the
     * number of recipients, for example 3 recipients from 0 gives 3. Recursion depth grows with
     * the list size.
     */
    internal fun recursiveBulkSms(
        smsManager: SmsManager, recipients: List<String>,
        body: String, sentCount: Int,
        sentPI: PendingIntent?, deliveredPI: PendingIntent?
    ): Int {

        Log.w(logTag, "Called recursiveBulkSms with recipients $recipients")

        if (recipients.lastIndex != -1) {
            var ddi = recipients[recipients.lastIndex]
            // Numbers without a leading plus get one, so each recipient is dialled in
            // international form.
            if (!ddi.startsWith("+")) {
                ddi = "+$ddi"
            }
            smsManager.sendTextMessage(
                ddi, null, body, sentPI,
                deliveredPI
            )
            Log.w(logTag, "sendTextMessage called for DDI ${ddi}")
            return recursiveBulkSms(
                smsManager, recipients.dropLast(1),
                body, sentCount + 1, sentPI, deliveredPI
            )
        }

        return sentCount
    }


    /**
     * Returns the phone numbers that have no payment with a matching ddi, keeping their original
     * order. Duplicate numbers stay duplicated.
     */
    internal fun getRemainingRecipients(transaction: WebApiTransaction): List<String> {
        Log.d(logTag, "Sending text messages for transaction ${transaction.transactionId}")
        val remainingRecipients = mutableListOf<String>()
        // This throws if phoneNumbersList is null. The comparison is an exact string match, so
        // "+123" and "123" count as different numbers.
        transaction.phoneNumbersList!!.forEach { ddi ->
            var found = false
            transaction.payments.forEach { p ->
                if (p.ddi == ddi) {
                    found = true
                }
            }
            if (!found) {
                remainingRecipients.add(ddi)
            }
        }
        return remainingRecipients.toList()
    }
}
