package com.bribetra.dot.nfc;

public final class R {
    private R() {
    }
}
