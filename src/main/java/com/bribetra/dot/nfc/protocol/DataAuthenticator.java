/*
 * Evaluates parsed passport files together with the raw LDS application data and returns a
 * DataAuthenticationStatus.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.authentication.DataAuthenticationStatus;
import com.bribetra.dot.nfc.lds.Lds1eMrtdApplication;

public interface DataAuthenticator {

    DataAuthenticationStatus authenticateData(Lds1eMrtdApplication lds1eMrtdApplication,
            PassportFiles passportFiles);
}
