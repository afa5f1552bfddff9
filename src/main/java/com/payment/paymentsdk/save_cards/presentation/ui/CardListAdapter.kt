/*
 * Shows saved cards in a RecyclerView, each row with a brand icon, brand name and masked number.
 * The adapter edits the list it is given. Tapping a row reports the card and its position through
 * onSelectCard. Tapping delete reports through onCardDeleted, then removes the card and animates
 * the removal.
 */
package com.payment.paymentsdk.save_cards.presentation.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payment.paymentsdk.creditcard.view.cardform.utils.CardBrand
import com.payment.paymentsdk.databinding.CardItemBinding
import com.payment.paymentsdk.save_cards.entities.SavedCard
import java.util.Locale

internal class CardListAdapter(private val values: MutableList<SavedCard>,private val onCardDeleted: (SavedCard,Int)->Unit,private val onSelectCard: (SavedCard,Int)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectable: Boolean =false
        set(value) {
            field=value
            // Rebinds every row so each delete button's visibility follows the new value.
            this.notifyItemRangeChanged(0, this.values.size)
        }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(CardItemBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCard(holder as CardViewHolder,position)
    }
    fun bindCard(holder: CardViewHolder, position: Int){
        val ci=values[position]
        // The upper-cased brand must match a CardBrand constant, or valueOf throws.
        holder.cardImage.setImageResource(CardBrand.valueOf(ci.brand.uppercase(Locale.ENGLISH)).iconRes)
        holder.schemeText.text=ci.brand
        holder.noMaskedText.text=ci.noMasked
        holder.deleteButton.visibility= if(selectable) View.VISIBLE else View.GONE
        // The position is read at click time because earlier removals shift rows without rebinding
        // them.
        holder.deleteButton.setOnClickListener { view ->
            deleteCard(ci, holder.bindingAdapterPosition, view)
        }
        holder.itemView.setOnClickListener {view ->
            selectCard(ci, holder.bindingAdapterPosition, view)
        }

    }
    private fun deleteCard(ci: SavedCard, adapterPosition: Int, view: View){
        // The callback runs before removal, so the card is still in the list at that position.
        this.onCardDeleted(ci,adapterPosition)
        this.values.remove(ci)
        this.notifyItemRemoved(adapterPosition)
    }
    private fun selectCard(ci: SavedCard, adapterPosition: Int, view: View){
        this.onSelectCard(ci, adapterPosition)
    }

    override fun getItemCount(): Int {
        return this.values.size
    }
    inner class CardViewHolder(binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val deleteButton=binding.delete
        val cardImage=binding.img
        val noMaskedText=binding.noMasked
        val schemeText=binding.scheme
    }

}
