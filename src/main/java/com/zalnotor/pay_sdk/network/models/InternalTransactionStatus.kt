/*
 * Defines the statuses a transaction can have and makes them Parcelable. writeToParcel stores only
 * the constant's name, and CREATOR rebuilds the constant from that name, so the two must stay
 * paired.
 */
package com.zalnotor.pay_sdk.network.models

import android.os.Parcel
import android.os.Parcelable

enum class InternalTransactionStatus : Parcelable {
    CREATING_TRANSACTION,
    SERVICE_UNAVAILABLE,
    SDK_INTERNAL_ERROR,
    PAID,
    NOT_PAID,
    CHECK_TIMED_OUT,
    PAYMENT_LAUNCH_FAILED,
    WAITING_FOR_TRANSACTION;

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InternalTransactionStatus> =
            object : Parcelable.Creator<InternalTransactionStatus> {

                override fun createFromParcel(source: Parcel): InternalTransactionStatus {
                    // valueOf throws IllegalArgumentException for a name with no matching
                    // constant, so renaming a constant breaks parcels written under the old name;
                    // a null string fails at the !!.
                    return InternalTransactionStatus.valueOf(source.readString()!!);
                }

                override fun newArray(size: Int): Array<InternalTransactionStatus?> {
                    return arrayOfNulls(size);
                }
            };
    }
}
