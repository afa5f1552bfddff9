/*
 * Creates FLNfcReaderView instances for Flutter, with arguments decoded by the standard message
 * codec.
 */
package com.talmeTra.tib_app.platformviews.nfc

import android.content.Context

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

internal class FLNfcReaderViewFactory internal constructor(): PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Null arguments pass through the cast, but arguments that are not a map make it throw.
        val creationParams = args as Map<String?, Any?>?
        return FLNfcReaderView(context, viewId, creationParams)
    }
}
