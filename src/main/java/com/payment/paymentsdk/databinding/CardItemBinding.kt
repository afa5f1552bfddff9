/*
 * Binds the card_item layout's four child views to typed fields. inflate always inflates without
 * attaching, and adds the root to parent only when attachToParent is true and parent is not null.
 * It looks each view up by id, so the layout must keep those ids with matching view types.
 */
package com.payment.paymentsdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.payment.paymentsdk.R

/** View binding of layout/card_item (written by hand: no binding generator runs in this build). */
class CardItemBinding private constructor(
    val root: View,
    val delete: ImageView,
    val img: ImageView,
    val noMasked: TextView,
    val scheme: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CardItemBinding {
            val root = inflater.inflate(R.layout.card_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return CardItemBinding(
                root, root.findViewById(R.id.delete), root.findViewById(R.id.img),
                root.findViewById(R.id.noMasked), root.findViewById(R.id.scheme)
            )
        }
    }
}
