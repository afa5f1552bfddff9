/*
 * Wraps a Tag as IsoDep and sets its transceive timeout in milliseconds.
 */
package com.bribetra.dot.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

final class TimeoutIsoDepOpener implements IsoDepOpener {

    TimeoutIsoDepOpener() {
    }

    @Override
    public final IsoDep open(Tag tag, int timeout) {
        final IsoDep isoDep = IsoDep.get(tag);
        // Only the timeout is set; the returned IsoDep is not connected here.
        isoDep.setTimeout(timeout);
        return isoDep;
    }
}
