/*
 * Produces an int count; unlike Counter, it may fail with CardServiceException.
 */
package com.bribetra.dot.nfc.protocol;

import net.sf.scuba.smartcards.CardServiceException;

public interface CardCounter {

    int count() throws CardServiceException;
}
