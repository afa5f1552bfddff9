/*
 * Carries the lookup details between components as a Parcelable. writeToParcel writes the five
 * strings in constructor order and createFromParcel reads them back in that same order, so a new
 * field must be added to both at the same position. The keys may come back null. The other three
 * are asserted non-null, which holds for any parcel written by this class.
 */
package com.payment.paymentsdk.integrationmodels

import android.os.Parcel
import android.os.Parcelable

/** What QuerySdkActivity needs to look up one transaction at the merchant's region gateway. */
data class PaymentSDKQueryConfiguration(
    val serverKey: String?,
    val clientKey: String?,
    val merchantCountryCode: String,
    val transactionReference: String,
    val profileID: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serverKey)
        dest.writeString(clientKey)
        dest.writeString(merchantCountryCode)
        dest.writeString(transactionReference)
        dest.writeString(profileID)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PaymentSDKQueryConfiguration> {
        override fun createFromParcel(p: Parcel) = PaymentSDKQueryConfiguration(
            p.readString(), p.readString(), p.readString()!!, p.readString()!!, p.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<PaymentSDKQueryConfiguration>(size)
    }
}
