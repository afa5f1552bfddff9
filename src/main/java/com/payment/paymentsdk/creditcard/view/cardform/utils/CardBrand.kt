/*
 * Each constant ties a scheme name to its card icon, and @DrawableRes lets lint flag an id that is
 * not a drawable. A new scheme needs both a constant and its drawable.
 */
package com.payment.paymentsdk.creditcard.view.cardform.utils

import androidx.annotation.DrawableRes
import com.payment.paymentsdk.R

/** Card schemes the SDK can show, named as the gateway's scheme in upper case, each with its icon. */
enum class CardBrand(@DrawableRes val iconRes: Int) {
    VISA(R.drawable.payment_card_visa),
    MASTERCARD(R.drawable.payment_card_mastercard),
    AMEX(R.drawable.payment_card_amex),
    MADA(R.drawable.payment_card_mada),
    MEEZA(R.drawable.payment_card_meeza),
    OMANNET(R.drawable.payment_card_omannet),
    JCB(R.drawable.payment_card_jcb)
}
