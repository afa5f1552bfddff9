/*
 * Produces an int count with no checked exceptions, unlike CardCounter.
 */
package com.bribetra.dot.nfc.protocol;

public interface Counter {

    int count();
}
