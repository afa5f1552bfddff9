/*
 * Exposes NFC reading to Flutter as a platform view backed by an empty FrameLayout. During init
 * the layout gets a generated id, and NfcReadingFragment is added into that id. The transaction
 * runs through the nearest FragmentActivity, found by walking the context's wrapper chain. The
 * view id and creation params are accepted but not read.
 */
package com.talmeTra.tib_app.platformviews.nfc

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import io.flutter.plugin.platform.PlatformView

internal class FLNfcReaderView(context: Context, id: Int, creationParams: Map<String?, Any?>?) : PlatformView {
    private val view: FrameLayout

    override fun getView(): View {
        return view
    }

    private fun getFragmentActivityOrThrow(context: Context): FragmentActivity {
        if(context is FragmentActivity) return context
        var ctx = context

        // Contexts handed to platform views may wrap the activity, for example in a theme wrapper,
        // so baseContext is followed until an activity appears or the chain ends.
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) {
                return ctx
            }
            ctx = ctx.baseContext
        }

        throw IllegalStateException("Unable to find activity")
    }

    override fun dispose() {}

    init {
        // The container needs a unique id so the fragment transaction can target it. commit is
        // asynchronous, so the fragment attaches later.
        val viewId = View.generateViewId()
        view = FrameLayout(context).apply {
            this.id = viewId
        }
        val activity = getFragmentActivityOrThrow(context)
        val fragment = NfcReadingFragment(context)
        activity.supportFragmentManager.beginTransaction().add(viewId, fragment).commit()
    }
}
