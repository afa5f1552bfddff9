/*
 * Registers Bouncy Castle as a JCA security provider once per class load.
 */
package com.bribetra.dot.nfc.protocol;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class SecurityProviderInstaller {

    private static boolean installed;

    /**
     * The synchronized flag check makes concurrent callers register only once. Any provider
     * already named BC is removed first, and the new one is appended at the end of the provider
     * list.
     */
    public static synchronized void installProviders() {
        if (!installed) {
            Security.removeProvider("BC");
            Security.addProvider(new BouncyCastleProvider());
            installed = true;
        }
    }
}
