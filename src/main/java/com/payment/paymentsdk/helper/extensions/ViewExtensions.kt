/*
 * Shows a view, or hides it with GONE so it takes no layout space.
 */
package com.payment.paymentsdk.helper.extensions

import android.view.View

fun setVisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}
