/*
 * Stand-in for the NFC controller's ISO-DEP link to a passport chip: a Robolectric shadow of
 * android.nfc.tech.IsoDep that hands every APDU to the PassportChip behind the tag (made by
 * PassportChip.tag). Connecting starts a new contact with the chip. Use it with
 * {@code @Config(shadows = ShadowPassportIsoDep.class)}.
 */
package stubs.nfc;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class ShadowPassportIsoDep extends ShadowIsoDep {

    private PassportChip chip;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        chip = PassportChip.of(tag);
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        if (chip == null) throw new TagLostException();
        super.connect();
        chip.reset();
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        // Unlike Android's IsoDep, which throws IllegalStateException when transceive is called
        // before connect, this stub throws TagLostException.
        if (chip == null || !isConnected()) throw new TagLostException();
        try {
            return chip.transceive(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
