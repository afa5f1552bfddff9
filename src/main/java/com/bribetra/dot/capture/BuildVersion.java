/*
 * Exposes the SDK level as a constant that is read once, when the class is first initialized.
 */
package com.bribetra.dot.capture;

import android.os.Build;

/**
 * The platform version the app runs on.
 */
public final class BuildVersion {

    public static final int sdkInt = Build.VERSION.SDK_INT;

    private BuildVersion() {
    }
}
