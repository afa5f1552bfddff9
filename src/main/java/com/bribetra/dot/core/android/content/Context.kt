/*
 * Returns this Context's Display: on Android 11+ from getDisplay, throwing if null, else the
 * window manager's default display.
 */
package com.bribetra.dot.core.android.content

import android.content.Context
import android.os.Build
import android.view.Display
import android.view.WindowManager

val Context.displayCompat: Display
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) getDisplay()!! else @Suppress("DEPRECATION") (getSystemService(
        Context.WINDOW_SERVICE
    ) as WindowManager).defaultDisplay
