/*
 * Makes the payment description Parcelable so it can travel between the merchant's app and the SDK
 * screens. writeToParcel and createFromParcel walk the nine fields in the same order, each with a
 * matching pair of calls. Strings go as strings and the Locale as a Serializable. The nullable
 * amount and save-cards flag go as boxed values, which keeps a null distinct from 0.0 or false.
 * Adding a field means adding it to both at the same position.
 */
package com.payment.paymentsdk.integrationmodels

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

/** One payment as the merchant's app describes it (cart, amount, language, callback address). */
data class PaymentSdkConfigurationDetails(
    val profileId: String?,
    val transactionType: String? = "sale",
    val locale: Locale = Locale.ENGLISH,
    val cartId: String?,
    val amount: Double?,
    val currencyCode: String?,
    val callback: String? = null,
    val cartDescription: String?,
    val showSaveCardsUI: Boolean? = false
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(profileId)
        dest.writeString(transactionType)
        dest.writeSerializable(locale)
        dest.writeString(cartId)
        dest.writeValue(amount)
        dest.writeString(currencyCode)
        dest.writeString(callback)
        dest.writeString(cartDescription)
        dest.writeValue(showSaveCardsUI)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PaymentSdkConfigurationDetails> {
        override fun createFromParcel(p: Parcel) = PaymentSdkConfigurationDetails(
            p.readString(), p.readString(), p.readSerializable() as Locale, p.readString(),
            p.readValue(Double::class.java.classLoader) as Double?, p.readString(), p.readString(),
            p.readString(), p.readValue(Boolean::class.java.classLoader) as Boolean?
        )

        override fun newArray(size: Int) = arrayOfNulls<PaymentSdkConfigurationDetails>(size)
    }
}
