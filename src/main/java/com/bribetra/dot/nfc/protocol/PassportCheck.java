/*
 * Scores raw LDS data together with its parsed files as a single int.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.lds.Lds1eMrtdApplication;

public interface PassportCheck {

    int evaluate(Lds1eMrtdApplication lds1eMrtdApplication, PassportFiles passportFiles);
}
