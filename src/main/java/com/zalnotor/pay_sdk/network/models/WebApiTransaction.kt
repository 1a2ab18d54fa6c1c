/*
 * Holds one transaction record, decoded from JSON by a Moshi-generated adapter, and lets it pass
 * between Android components as a Parcelable. Writing goes through writeToParcel. Reading goes
 * through CREATOR into the private Parcel constructor. Both must visit the fields in the same
 * order and with the same encodings, or each later field is read from the wrong position. Payments
 * are nested records that WebApiPayment writes and reads itself, so its parcel layout is part of
 * this one.
 */
package com.zalnotor.pay_sdk.network.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebApiTransaction(
    val transactionId: String,
    val merchantId: Int,
    val productId: String,
    val productName: String? = null,
    val customerId: String,
    val paymentType: PaymentType,
    val payments: List<WebApiPayment>,
    val callDuration: Int? = null,
    val customerIpAddress: String,
    val customerMsisdn: String? = null,
    val customerMccmnc: String? = null,
    val customerCountryCode: String? = null,
    val customerLanguage: String? = null,
    val audioFileName: String? = null,
    val clickToCallUrl: String?,
    val androidClickToSmsUrl: String?,
    val phoneNumber: String? = null,
    val phoneNumbersList: List<String>? = emptyList(),
    val smsBody: String? = null,
    val smsCount: Int? = null,
    val status: String,
    val test: Boolean,
    val createdAt: Long,
) : Parcelable {

    /**
     * Parcelable constructor
     */
    private constructor(parcel: Parcel) : this(
        transactionId = parcel.readString()!!,
        merchantId = parcel.readInt(),
        productId = parcel.readString()!!,
        productName = parcel.readString(),
        customerId = parcel.readString()!!,
        paymentType = PaymentType.valueOf(parcel.readString()!!),
        payments = ArrayList<WebApiPayment>().apply {
            // The payment count written first says how many nested WebApiPayment records follow,
            // and WebApiPayment's creator must read exactly what its writeToParcel wrote.
            val size = parcel.readInt()
            repeat(size) {
                add(WebApiPayment.CREATOR.createFromParcel(parcel))
            }
        },
        callDuration = if (parcel.readInt() != 0) parcel.readInt() else null,
        customerIpAddress = parcel.readString()!!,
        customerMsisdn = parcel.readString(),
        customerMccmnc = parcel.readString(),
        customerCountryCode = parcel.readString(),
        customerLanguage = parcel.readString(),
        audioFileName = parcel.readString(),
        clickToCallUrl = parcel.readString(),
        androidClickToSmsUrl = parcel.readString(),
        phoneNumber = parcel.readString(),
        phoneNumbersList = parcel.createStringArrayList(),
        smsBody = parcel.readString(),
        smsCount = if (parcel.readInt() != 0) parcel.readInt() else null,
        status = parcel.readString()!!,
        test = parcel.readInt() != 0,
        createdAt = parcel.readLong()
    )

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transactionId)
        parcel.writeInt(merchantId)
        parcel.writeString(productId)
        parcel.writeString(productName)
        parcel.writeString(customerId)
        // The enum is stored by its constant name and restored with valueOf, which throws
        // IllegalArgumentException for a name the enum does not have.
        parcel.writeString(paymentType.name)
        parcel.writeInt(payments.size)
        payments.forEach { it.writeToParcel(parcel, 0) }
        // A nullable int gets a presence flag first: callDuration 45 writes 1 then 45, while null
        // writes only 0, and the reader checks that flag before reading a second int.
        callDuration?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(customerIpAddress)
        parcel.writeString(customerMsisdn)
        parcel.writeString(customerMccmnc)
        parcel.writeString(customerCountryCode)
        parcel.writeString(customerLanguage)
        parcel.writeString(audioFileName)
        parcel.writeString(clickToCallUrl)
        parcel.writeString(androidClickToSmsUrl)
        parcel.writeString(phoneNumber)
        // A null list is written as length -1, which createStringArrayList turns back into null
        // rather than the empty default.
        parcel.writeStringList(phoneNumbersList)
        parcel.writeString(smsBody)
        smsCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(status)
        // The boolean is written as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (test) 1 else 0)
        parcel.writeLong(createdAt)
    }

    /**
     * Android looks up the static CREATOR field, which Kotlin emits for a companion object named
     * CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<WebApiTransaction> {
        override fun createFromParcel(parcel: Parcel): WebApiTransaction {
            return WebApiTransaction(parcel)
        }

        override fun newArray(size: Int): Array<WebApiTransaction?> {
            return arrayOfNulls(size)
        }
    }
}
