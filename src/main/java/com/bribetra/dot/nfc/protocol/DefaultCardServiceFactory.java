/*
 * Default factory that passes the IsoDep straight to scuba's CardService.getInstance and keeps no
 * state between calls.
 */
package com.bribetra.dot.nfc.protocol;

import android.nfc.tech.IsoDep;

import net.sf.scuba.smartcards.CardService;

public final class DefaultCardServiceFactory implements CardServiceFactory {

    @Override
    public final CardService create(final IsoDep isoDep) {
        return CardService.getInstance(isoDep);
    }
}
