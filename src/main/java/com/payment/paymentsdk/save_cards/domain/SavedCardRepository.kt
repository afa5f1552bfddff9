/*
 * Keeps saved cards as one JSON array string under a single key in private preferences. Every call
 * reads and parses the whole list. Saving appends a card and rewrites the list; deleting removes
 * the first card equal in all five fields and rewrites it. Nothing stops the same card being saved
 * twice, which stores two entries.
 */
package com.payment.paymentsdk.save_cards.domain

import android.app.Application
import android.content.Context
import com.payment.paymentsdk.save_cards.entities.SavedCard
import org.json.JSONArray
import org.json.JSONObject

/** The saved cards, kept on the device in the SDK's own preferences as a JSON list. */
class SavedCardRepository(application: Application) {
    private val prefs = application.getSharedPreferences("payment_sdk_saved_cards", Context.MODE_PRIVATE)

    fun getSavedCards(): List<SavedCard> {
        // A missing key reads as an empty array and so gives an empty list; an entry lacking any
        // of the five fields makes getString throw JSONException.
        val array = JSONArray(prefs.getString(KEY, "[]"))
        return (0 until array.length()).map { i ->
            array.getJSONObject(i).run {
                SavedCard(getString("token"), getString("tran_ref"), getString("brand"), getString("type"),
                    getString("no_masked"))
            }
        }
    }

    fun saveCard(card: SavedCard) = store(getSavedCards() + card)

    fun deleteCard(card: SavedCard) = store(getSavedCards() - card)

    private fun store(cards: List<SavedCard>) {
        val array = JSONArray()
        cards.forEach {
            array.put(JSONObject().put("token", it.token).put("tran_ref", it.transactionReference)
                .put("brand", it.brand).put("type", it.cardType).put("no_masked", it.noMasked))
        }
        prefs.edit().putString(KEY, array.toString()).apply()
    }

    private companion object {
        const val KEY = "cards"
    }
}
