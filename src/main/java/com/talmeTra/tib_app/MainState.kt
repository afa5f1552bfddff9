/*
 * Immutable screen state; by default nothing is processing and no intent or error is set.
 */
package com.talmeTra.tib_app

import android.content.Intent

data class MainState(
    val isProcessing: Boolean = false,
    val intent: Intent? = null,
    val errorMessage: String? = null
)
