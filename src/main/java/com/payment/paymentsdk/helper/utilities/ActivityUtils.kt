/*
 * Shows a message to the user as a long toast over the given activity.
 */
package com.payment.paymentsdk.helper.utilities

import android.app.Activity
import android.widget.Toast

object ActivityUtils {
    fun showError(activity: Activity, message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
