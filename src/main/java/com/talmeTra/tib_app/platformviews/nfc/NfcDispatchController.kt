/*
 * Sets up and toggles NFC foreground dispatch for one activity. setup must run first: it fetches
 * the adapter and builds the PendingIntent that enable hands to the system. Before setup the
 * adapter is null, so enable and disable do nothing and never touch the uninitialized
 * pendingIntent. The platform allows dispatch to be enabled only while the activity is resumed,
 * and it must be disabled before the activity pauses.
 */
package com.talmeTra.tib_app.platformviews.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.tech.IsoDep
import android.os.Build

/**
 * Foreground dispatch of IsoDep tags to the activity: while it is on, a tag held to the phone reaches
 * the activity's onNewIntent. On a device without an NFC adapter every call does nothing.
 */
class NfcDispatchController {

    private var nfcAdapter: NfcAdapter? = null
    private lateinit var pendingIntent: PendingIntent
    private val intentFilters = arrayOf(IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED))
    private val techLists = arrayOf(arrayOf(IsoDep::class.java.name))

    fun setup(activity: Activity) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
        // SINGLE_TOP delivers the tag to the running instance rather than stacking a new one.
        val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The system fills the tag into the intent, so it must stay mutable.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags)
    }

    fun enableForegroundDispatch(activity: Activity) {
        nfcAdapter?.enableForegroundDispatch(activity, pendingIntent, intentFilters, techLists)
    }

    fun disableForegroundDispatch(activity: Activity) {
        nfcAdapter?.disableForegroundDispatch(activity)
    }
}
