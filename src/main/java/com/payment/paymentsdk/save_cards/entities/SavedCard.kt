package com.payment.paymentsdk.save_cards.entities

/** A card kept on the device after a successful payment: its recurring token and how it is shown. */
data class SavedCard(
    val token: String,
    val transactionReference: String,
    val brand: String,
    val cardType: String,
    val noMasked: String
)
