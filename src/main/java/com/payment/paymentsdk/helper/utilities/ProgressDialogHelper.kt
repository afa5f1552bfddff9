/*
 * Wraps one Dialog, built once per helper around a bare spinner, so show and dismiss toggle the
 * same instance; the back button cannot close it.
 */
package com.payment.paymentsdk.helper.utilities

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/** A modal, non-cancelable spinner over the given activity. */
class ProgressDialogHelper(activity: Activity) {
    private val dialog = Dialog(activity).apply {
        setContentView(ProgressBar(activity))
        setCancelable(false)
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
