package com.bribetra.dot.core;

public final class R {

    private R() {
    }

}
