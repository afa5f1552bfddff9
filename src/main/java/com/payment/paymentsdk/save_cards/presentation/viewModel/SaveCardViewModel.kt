/*
 * Decides whether a finished transaction's card should be stored, and exposes the stored list for
 * reading and deletion, all through one SavedCardRepository built from the application.
 * saveCardIfEligible first requires the save-cards UI flag to be true, then builds a SavedCard
 * from the transaction details, and skips the write when the stored list already contains an equal
 * card.
 */
package com.payment.paymentsdk.save_cards.presentation.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.payment.paymentsdk.integrationmodels.PaymentSdkConfigurationDetails
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails
import com.payment.paymentsdk.save_cards.domain.SavedCardRepository
import com.payment.paymentsdk.save_cards.entities.SavedCard

internal class SaveCardViewModel(private val application: Application) : AndroidViewModel(application) {
    private val savedCardRepository = SavedCardRepository(application)

    fun saveCardIfEligible(
        configDetails: PaymentSdkConfigurationDetails?,
        transactionDetails: PaymentSdkTransactionDetails?
    ) {
        if (configDetails?.showSaveCardsUI != true) return

        val card = buildSavedCard(transactionDetails) ?: return
        // The duplicate check depends on SavedCard equality, because contains compares with
        // equals. It reads the whole stored list before every write.
        if (savedCardRepository.getSavedCards().contains(card)) return

        savedCardRepository.saveCard(card)
    }

    fun getSavedCards(): List<SavedCard> {
        return savedCardRepository.getSavedCards()
    }

    fun removeSavedCard(savedCard: SavedCard) {
        savedCardRepository.deleteCard(savedCard)
    }

    private fun buildSavedCard(details: PaymentSdkTransactionDetails?): SavedCard? {
        // Returns null for a null or unsuccessful transaction, and below for any of the five
        // fields being missing, so a partial card is never stored.
        if (details?.isSuccess != true) return null

        val token = details.token
        val transactionRef = details.transactionReference
        val cardScheme = details.paymentInfo?.cardScheme
        val cardType = details.paymentInfo?.cardType
        val paymentDescription = details.paymentInfo?.paymentDescription

        return if (token != null && transactionRef != null && cardScheme != null &&
            cardType != null && paymentDescription != null
        ) {
            SavedCard(
                token,
                transactionRef,
                cardScheme,
                cardType,
                paymentDescription
            )
        } else {
            null
        }
    }
}
