/*
 * Holds the request data for creating a new transaction and lets it pass through a Parcel.
 * customerId, customerIpAddress, paymentType and productId are required; every other field
 * defaults to null. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel
 * reads them back in that same order. Nullable Int fields get a presence flag before their value,
 * while nullable Strings are written directly. Any change to one side's order or encoding must be
 * mirrored on the other, or every later field is read from the wrong position.
 */
package com.zalnotor.pay_sdk.network.models

import android.os.Parcel
import android.os.Parcelable

data class NewTransactionBody(
    val callDuration: Int? = null,
    val customerMccmnc: String? = null,
    val customerId: String,
    val customerIpAddress: String,
    val paymentType: PaymentType,
    val productId: String,
    val productName: String? = null,
    val smsCount: Int? = null,
    val customerMsisdn: String? = null,
    val customerLanguage: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A nullable Int is written as a flag followed by the value only when present:
        // callDuration 30 writes 1 then 30, and null writes just 0.
        if (this.callDuration != null) {
            dest.writeInt(1);
            dest.writeInt(this.callDuration);
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.customerMccmnc);
        dest.writeString(this.customerId);
        dest.writeString(this.customerIpAddress);
        // paymentType is stored by its enum constant name and restored with PaymentType.valueOf,
        // so constant names must not change between writer and reader.
        dest.writeString(this.paymentType.name);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        if (this.smsCount != null) {
            dest.writeInt(1);
            dest.writeInt(this.smsCount);
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.customerMsisdn);
        dest.writeString(this.customerLanguage);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewTransactionBody> =
            object : Parcelable.Creator<NewTransactionBody> {
                // Every read consumes the next slot the writer filled, so the argument order here
                // is the wire order; the required strings use !!, so a null in those slots throws
                // NullPointerException.
                override fun createFromParcel(source: Parcel): NewTransactionBody =
                    NewTransactionBody(
                        callDuration = if (source.readInt() != 0) source.readInt() else null,
                        customerMccmnc = source.readString(),
                        customerId = source.readString()!!,
                        customerIpAddress = source.readString()!!,
                        paymentType = PaymentType.valueOf(source.readString()!!),
                        productId = source.readString()!!,
                        productName = source.readString(),
                        smsCount = if (source.readInt() != 0) source.readInt() else null,
                        customerMsisdn = source.readString(),
                        customerLanguage = source.readString()
                    )

                override fun newArray(size: Int): Array<NewTransactionBody?> =
                    arrayOfNulls(size)
            }
    }
}
