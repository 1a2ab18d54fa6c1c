/*
 * Models a payment record from the web API and carries it through a Parcel.
 * @JsonClass(generateAdapter = true) tells Moshi codegen to build a JSON adapter from the
 * constructor properties. cliMccmnc has a default of null, so it may be absent from JSON, while
 * smsBody and callDuration are nullable but have no default. writeToParcel writes the fields in
 * declaration order, and CREATOR reads them back in exactly that order. Reordering or changing the
 * encoding of one field on either side misaligns all later reads.
 */
package com.zalnotor.pay_sdk.network.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebApiPayment(
    val id: Int,
    val transactionId: Int,
    val cli: String,
    val cliMccmnc: String? = null,
    val ddi: String,
    val smsBody: String?,
    val callDuration: Int?,
    val initiatedAt: Long,
    val ipnStatus: String,
    val billable: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id);
        dest.writeInt(this.transactionId);
        dest.writeString(this.cli);
        dest.writeString(this.cliMccmnc);
        dest.writeString(this.ddi);
        dest.writeString(this.smsBody);
        // The same flag scheme is used here: present writes 1 then the value, and null writes only
        // 0, which the reader checks before reading a second Int.
        if (this.callDuration != null) {
            dest.writeInt(1);
            dest.writeInt(this.callDuration);
        } else {
            dest.writeInt(0);
        }
        dest.writeLong(this.initiatedAt);
        dest.writeString(this.ipnStatus);
        // Parcel has no boolean write in this code path, so billable becomes 1 or 0 and is read
        // back as any nonzero value meaning true.
        dest.writeInt(if (this.billable) 1 else 0);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebApiPayment> = object : Parcelable.Creator<WebApiPayment> {
            // The reads mirror writeToParcel slot by slot; cli, ddi and ipnStatus use !!, so a
            // null in those slots throws.
            override fun createFromParcel(source: Parcel): WebApiPayment =
                WebApiPayment(
                    id = source.readInt(),
                    transactionId = source.readInt(),
                    cli = source.readString()!!,
                    cliMccmnc = source.readString(),
                    ddi = source.readString()!!,
                    smsBody = source.readString(),
                    callDuration = if (source.readInt() != 0) source.readInt() else null,
                    initiatedAt = source.readLong(),
                    ipnStatus = source.readString()!!,
                    billable = source.readInt() != 0
                )

            override fun newArray(size: Int): Array<WebApiPayment?> =
                arrayOfNulls(size)
        }
    }
}
