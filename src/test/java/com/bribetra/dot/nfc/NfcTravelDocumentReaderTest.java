/*
 * Reads simulated travel-document chips through the NFC reader under Robolectric, with
 * ShadowPassportIsoDep registered and tags made by PassportChip from chip files. Each read builds
 * a reader from the app's master list of authority certificates, opens a tag for a chip file and
 * supplies a key made from the document number and dates. It then checks the data read, the
 * access-control protocol used and the authentication status. The tests cover a correct key on a
 * passport and on an ID card, a wrong key, and passive authentication with no certificates or with
 * a data group altered after signing.
 */
package com.bribetra.dot.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.nfc.Tag;

import com.bribetra.dot.nfc.access.AccessControlException;
import com.bribetra.dot.nfc.access.AccessControlProtocol;
import com.bribetra.dot.nfc.authentication.ChipAuthenticationStatus;
import com.bribetra.dot.nfc.authentication.DataAuthenticationStatus;
import com.bribetra.dot.nfc.security.CertificatesFactory;
import com.zalvonix.atexapp.iraq.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.nfc.PassportChip;
import stubs.nfc.ShadowPassportIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPassportIsoDep.class)
public class NfcTravelDocumentReaderTest {

    private static final File CHIP = new File("stubs/nfc/passport.properties");
    /**
     * The arguments are document number, date of expiry and date of birth, in that order, as the
     * assertions below show (expiry 340415, birth 740812). BAC derives its session keys from these
     * three values.
     */
    private static final NfcKey KEY = NfcKey.of("L898902C3", "340415", "740812");

    /** As the app builds it: authority certificates from R.raw.master_list. */
    private static NfcTravelDocumentReader reader() throws Exception {
        // The certificates and the reader are built inside the try, so the resource stream is
        // closed only after both exist.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.master_list)) {
            Set<X509Certificate> certificates = CertificatesFactory.create(in);
            return NfcTravelDocumentReaderFactory.create(
                    new NfcTravelDocumentReaderConfiguration.Builder().authorityCertificates(certificates).build());
        }
    }

    @Test
    public void readsChipWithBacAndPassiveAuthentication() throws Exception {
        TravelDocument document = reader().read(PassportChip.tag(CHIP), KEY);

        MachineReadableZoneInformation mrz = document.getMachineReadableZoneInformation();
        assertEquals("L898902C3", mrz.getDocumentNumber());
        assertEquals("740812", mrz.getDateOfBirth());
        assertEquals("340415", mrz.getDateOfExpiry());
        assertEquals("UTO", mrz.getIssuingStateOrOrganization());
        // Sex comes back as a word, not as the single MRZ letter.
        assertEquals("FEMALE", mrz.getSex());
        assertEquals(new NameOfHolder("ERIKSSON", "ANNA MARIA"), document.getAdditionalPersonalDetails().getNameOfHolder());
        assertEquals("ZE184226B", document.getAdditionalPersonalDetails().getPersonalNumber());
        // The face image from DG2 must equal face.jpg byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/nfc/face.jpg").toPath()),
                document.getEncodedIdentificationFeaturesFace().getFaceImage().getBytes());
        assertEquals(AccessControlProtocol.BAC, document.getAccessControlProtocolUsed());
        // AUTHENTICATED means passive authentication checked the data groups against the signed
        // SOD using the master list certificates.
        assertEquals(DataAuthenticationStatus.Status.AUTHENTICATED, document.getAuthenticationStatus().getData().getStatus());
        // no DG14/DG15 on this chip: neither chip nor active authentication can run
        assertEquals(new ChipAuthenticationStatus(ChipAuthenticationStatus.Status.NOT_SUPPORTED, null),
                document.getAuthenticationStatus().getChip());

        // an ID card: its DG1 holds the three-line TD1 MRZ
        TravelDocument idCard = reader().read(PassportChip.tag(new File("stubs/nfc/id-card.properties")),
                NfcKey.of("D23145890", "340415", "740812"));
        MachineReadableZoneInformation td1 = idCard.getMachineReadableZoneInformation();
        assertEquals("I", td1.getDocumentCode());
        assertEquals("D23145890", td1.getDocumentNumber());
        assertEquals("740812", td1.getDateOfBirth());
        assertEquals("340415", td1.getDateOfExpiry());
        assertEquals(new NameOfHolder("ERIKSSON", "ANNA MARIA"), td1.getNameOfHolder());
        assertEquals(DataAuthenticationStatus.Status.AUTHENTICATED, idCard.getAuthenticationStatus().getData().getStatus());
    }

    @Test
    public void wrongKeyFailsAccessControl() throws Exception {
        try {
            // Only the document number's last character changes, but that changes the BAC key, so
            // mutual authentication with the chip fails.
            reader().read(PassportChip.tag(CHIP), NfcKey.of("L898902C4", "340415", "740812"));
            // fail() throws an AssertionError, which is not a RuntimeException, so it escapes the
            // catch below.
            fail();
        } catch (RuntimeException e) {
            // The reader surfaces the failure as a RuntimeException whose cause is the
            // AccessControlException.
            assertTrue(e.getCause() instanceof AccessControlException);
        }
    }

    @Test
    public void passiveAuthenticationNeedsAuthorityCertificatesAndUnchangedDataGroups() throws Exception {
        // With an empty certificate set, the read still completes; only the data authentication
        // status records that no authority certificates were given.
        NfcTravelDocumentReader withoutCertificates = NfcTravelDocumentReaderFactory.create(
                new NfcTravelDocumentReaderConfiguration.Builder().authorityCertificates(Collections.emptySet()).build());
        assertEquals(DataAuthenticationStatus.Status.AUTHORITY_CERTIFICATES_NOT_PROVIDED,
                withoutCertificates.read(PassportChip.tag(CHIP), KEY).getAuthenticationStatus().getData().getStatus());

        Tag tag = PassportChip.tag(CHIP);
        // This is the chip behind the tag, so changing its files changes what the next read of the
        // same tag sees.
        PassportChip chip = PassportChip.of(tag);
        // DG11 rewritten after the SOD was signed
        byte[] dg11 = new org.jmrtd.lds.icao.DG11File("ERIKSSON<<ANNA<MARIA", null, "ZE999999X", (String) null, null, null,
                null, null, null, null, null, null, null).getEncoded();
        // The new DG11 carries a different personal number, so its hash no longer matches the one
        // in the SOD, and passive authentication must deny it even with the master list loaded.
        chip.replaceFile(org.jmrtd.PassportService.EF_DG11, dg11);
        assertEquals(DataAuthenticationStatus.Status.DENIED,
                reader().read(tag, KEY).getAuthenticationStatus().getData().getStatus());
    }
}
