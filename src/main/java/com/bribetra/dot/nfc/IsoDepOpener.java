/*
 * Opens an IsoDep connection object for a tag with a timeout.
 */
package com.bribetra.dot.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

interface IsoDepOpener {

    IsoDep open(Tag tag, int timeout);
}
