/*
 * Creates a scuba CardService over an Android IsoDep connection, so the creation step can be
 * replaced.
 */
package com.bribetra.dot.nfc.protocol;

import android.nfc.tech.IsoDep;

import net.sf.scuba.smartcards.CardService;

public interface CardServiceFactory {

    CardService create(IsoDep isoDep);
}
