package com.bribetra.dot.document.mrz

import android.content.Context

/**
 * Data type encapsulating configuration of [MrzReader].
 */
data class MrzReaderConfiguration(
    val context: Context
) {

    /**
     * Builder of [MrzReaderConfiguration].
     */
    class Builder(private val context: Context) {

        /**
         * Builds [MrzReaderConfiguration] with already specified arguments.
         */
        fun build() = MrzReaderConfiguration(context)
    }
}
