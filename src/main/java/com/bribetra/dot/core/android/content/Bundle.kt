/*
 * Reads a Serializable Bundle value by key, using the typed lookup on Android 13+ and the
 * deprecated cast-based lookup before.
 */
package com.bribetra.dot.core.android.content

import android.os.Build
import android.os.Bundle
import java.io.Serializable

inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializable(
        key,
        T::class.java
    ) else @Suppress("DEPRECATION") getSerializable(
        key
    ) as T?
