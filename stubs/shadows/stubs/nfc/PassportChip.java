/*
 * Stand-in for an NFC passport chip (ICAO 9303 eMRTD, LDS1, BAC only), reached through
 * android.nfc.tech.IsoDep by ShadowPassportIsoDep. Its files EF.COM, EF.SOD, DG1, DG2 and DG11 are built
 * with jmrtd's LDS classes from a data file (see stubs/nfc/passport.properties, or stubs/nfc/id-card.properties
 * for an ID card, whose DG1 holds a TD1 MRZ); the SOD is signed by
 * the test document signer whose CSCA certificate ships as res/raw/master_list. It answers APDUs as a
 * chip does: EF.CardAccess not found (so no PACE), SELECT of the eMRTD application, GET CHALLENGE,
 * MUTUAL AUTHENTICATE with keys derived from the MRZ, then 3DES secure messaging (MAC checked on every
 * command, every response MACed, send sequence counter) for SELECT and READ BINARY (B0, and B1 for
 * offsets past 0x7FFF) of its files.
 */
package stubs.nfc;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import net.sf.scuba.data.Gender;
import net.sf.scuba.smartcards.CommandAPDU;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.jmrtd.PassportService;
import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

public final class PassportChip {

    private static final byte[] EMRTD_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
    private static final Map<String, PassportChip> CHIPS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<Short, byte[]> files = new HashMap<>();
    private final byte[] kEnc;
    private final byte[] kMac;

    private boolean appletSelected;
    private short currentFile = -1;
    private byte[] rndIc;
    private byte[] ksEnc;
    private byte[] ksMac;
    private long ssc;

    /** Puts a chip made from the data file in the field and returns the Tag that IsoDep reaches it by. */
    public static Tag tag(File dataFile) throws IOException, GeneralSecurityException {
        byte[] id = new byte[7];
        RANDOM.nextBytes(id);
        CHIPS.put(Arrays.toString(id), new PassportChip(dataFile));
        return Tag.createMockTag(id, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
    }

    /** The chip behind a tag made by {@link #tag}, or null. */
    public static PassportChip of(Tag tag) {
        return CHIPS.get(Arrays.toString(tag.getId()));
    }

    /** Overwrites a file without signing it again, as a forged chip would. */
    public void replaceFile(short fid, byte[] bytes) {
        files.put(fid, bytes);
    }

    private PassportChip(File dataFile) throws IOException, GeneralSecurityException {
        Properties p = new Properties();
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        File dir = dataFile.getAbsoluteFile().getParentFile();
        Gender gender = Gender.valueOf(p.getProperty("gender"));
        String documentCode = p.getProperty("documentCode");
        // ID cards (document codes A, C, I) carry the three-line TD1 MRZ, with the personal number as optional data
        MRZInfo mrz = "ACI".indexOf(documentCode.charAt(0)) >= 0
                ? MRZInfo.createTD1MRZInfo(documentCode, p.getProperty("issuingState"), p.getProperty("documentNumber"),
                        p.getProperty("personalNumber"), p.getProperty("dateOfBirth"), gender, p.getProperty("dateOfExpiry"),
                        p.getProperty("nationality"), "", p.getProperty("primaryIdentifier"), p.getProperty("secondaryIdentifier"))
                : new MRZInfo(documentCode, p.getProperty("issuingState"),
                        p.getProperty("primaryIdentifier"), p.getProperty("secondaryIdentifier"), p.getProperty("documentNumber"),
                        p.getProperty("nationality"), p.getProperty("dateOfBirth"), gender, p.getProperty("dateOfExpiry"),
                        p.getProperty("personalNumber"));
        byte[] face = Files.readAllBytes(new File(dir, p.getProperty("face")).toPath());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(face));
        // Eye and hair colour, expression, pose angles and feature points are always unspecified
        // or zero here, whatever the data file holds, where a real DG2 may record them.
        FaceImageInfo faceImage = new FaceImageInfo(gender, FaceImageInfo.EyeColor.UNSPECIFIED, 0,
                FaceImageInfo.HAIR_COLOR_UNSPECIFIED, FaceImageInfo.EXPRESSION_UNSPECIFIED, new int[3], new int[3],
                FaceImageInfo.FACE_IMAGE_TYPE_FULL_FRONTAL, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24,
                FaceImageInfo.SOURCE_TYPE_STATIC_PHOTO_DIGITAL_CAM, 0, 0, new FaceImageInfo.FeaturePoint[0],
                image.getWidth(), image.getHeight(), new ByteArrayInputStream(face), face.length,
                FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
        String nameOfHolder = (p.getProperty("primaryIdentifier") + "<<" + p.getProperty("secondaryIdentifier")).replace(' ', '<');
        DG11File dg11 = new DG11File(nameOfHolder, null, p.getProperty("personalNumber"), p.getProperty("fullDateOfBirth"),
                Collections.singletonList(p.getProperty("placeOfBirth")), null, null, null, null, null, null, null, null);

        files.put(PassportService.EF_DG1, new DG1File(mrz).getEncoded());
        files.put(PassportService.EF_DG2, new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(faceImage)))).getEncoded());
        files.put(PassportService.EF_DG11, dg11.getEncoded());
        // The LDS and Unicode versions are fixed here rather than taken from the data file,
        // whereas a real chip's EF.COM states the versions it was issued with.
        files.put(PassportService.EF_COM, new COMFile("1.7", "4.0.0",
                new int[] {LDSFile.EF_DG1_TAG, LDSFile.EF_DG2_TAG, LDSFile.EF_DG11_TAG}).getEncoded());
        Map<Integer, byte[]> hashes = new HashMap<>();
        hashes.put(1, sha256(files.get(PassportService.EF_DG1)));
        hashes.put(2, sha256(files.get(PassportService.EF_DG2)));
        hashes.put(11, sha256(files.get(PassportService.EF_DG11)));
        X509Certificate signer;
        try (InputStream in = Files.newInputStream(new File(dir, p.getProperty("documentSignerCertificate")).toPath())) {
            signer = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        String pem = new String(Files.readAllBytes(new File(dir, p.getProperty("documentSignerKey")).toPath()), StandardCharsets.US_ASCII);
        PrivateKey signerKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""))));
        files.put(PassportService.EF_SOD, new SODFile("SHA-256", "SHA256withRSA", hashes, signerKey, signer).getEncoded());

        // BAC keys from the MRZ's document number, birth date and expiry date with their check digits
        String documentNumber = p.getProperty("documentNumber");
        while (documentNumber.length() < 9) documentNumber += "<";
        String mrzInformation = withCheckDigit(documentNumber) + withCheckDigit(p.getProperty("dateOfBirth"))
                + withCheckDigit(p.getProperty("dateOfExpiry"));
        byte[] seed = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(mrzInformation.getBytes(StandardCharsets.US_ASCII)), 16);
        kEnc = deriveKey(seed, 1);
        kMac = deriveKey(seed, 2);
    }

    /** A new contact with the reader: nothing selected, no secure messaging. */
    synchronized void reset() {
        appletSelected = false;
        currentFile = -1;
        rndIc = null;
        ksEnc = null;
        ksMac = null;
    }

    synchronized byte[] transceive(byte[] apdu) throws GeneralSecurityException {
        CommandAPDU command = new CommandAPDU(apdu);
        if ((command.getCLA() & 0x0C) != 0x0C) {
            ksEnc = null;
            ksMac = null;
            return process(command.getINS(), command.getP1(), command.getP2(), command.getData(), command.getNe(), false);
        }
        if (ksMac == null) {
            return sw(0x6988);
        }
        return secureMessaging(apdu, command);
    }

    private byte[] secureMessaging(byte[] apdu, CommandAPDU command) throws GeneralSecurityException {
        byte[] data = command.getData();
        byte[] cryptogram = null;
        int ne = 0;
        int macStart = -1;
        for (int i = 0; i < data.length; ) {
            int tag = data[i] & 0xFF;
            int[] length = tlvLength(data, i + 1);
            int valueStart = i + 1 + length[1];
            byte[] value = Arrays.copyOfRange(data, valueStart, valueStart + length[0]);
            if (tag == 0x87) cryptogram = Arrays.copyOfRange(value, 1, value.length);
            if (tag == 0x85) cryptogram = value; // odd instructions: no padding-content indicator
            if (tag == 0x97) ne = value.length == 1 ? ((value[0] & 0xFF) == 0 ? 256 : value[0] & 0xFF)
                    : (ByteBuffer.wrap(value).getShort() & 0xFFFF) == 0 ? 65536 : ByteBuffer.wrap(value).getShort() & 0xFFFF;
            if (tag == 0x8E) {
                macStart = i;
                ssc++;
                ByteArrayOutputStream macInput = new ByteArrayOutputStream();
                macInput.write(counter(), 0, 8);
                macInput.write(pad(Arrays.copyOf(apdu, 4)), 0, 8);
                macInput.write(data, 0, i);
                if (!MessageDigest.isEqual(value, mac(ksMac, pad(macInput.toByteArray())))) {
                    reset();
                    return sw(0x6988);
                }
            }
            i = valueStart + length[0];
        }
        if (macStart < 0) {
            reset();
            return sw(0x6987);
        }
        byte[] plain = cryptogram == null ? new byte[0] : unpad(crypt(Cipher.DECRYPT_MODE, ksEnc, cryptogram));
        byte[] response = process(command.getINS(), command.getP1(), command.getP2(), plain, ne, true);
        int status = ByteBuffer.wrap(response, response.length - 2, 2).getShort() & 0xFFFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (response.length > 2) {
            byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, ksEnc, pad(Arrays.copyOf(response, response.length - 2)));
            boolean odd = (command.getINS() & 1) != 0;
            out.write(odd ? 0x85 : 0x87);
            writeLength(out, encrypted.length + (odd ? 0 : 1));
            if (!odd) out.write(0x01);
            out.write(encrypted, 0, encrypted.length);
        }
        out.write(new byte[] {(byte) 0x99, 0x02, (byte) (status >> 8), (byte) status}, 0, 4);
        ssc++;
        ByteArrayOutputStream macInput = new ByteArrayOutputStream();
        macInput.write(counter(), 0, 8);
        macInput.write(out.toByteArray(), 0, out.size());
        out.write(new byte[] {(byte) 0x8E, 0x08}, 0, 2);
        out.write(mac(ksMac, pad(macInput.toByteArray())), 0, 8);
        out.write(new byte[] {(byte) (status >> 8), (byte) status}, 0, 2);
        return out.toByteArray();
    }

    private byte[] process(int ins, int p1, int p2, byte[] data, int ne, boolean secure) throws GeneralSecurityException {
        switch (ins) {
            case 0xA4: // SELECT
                if (p1 == 0x04) {
                    appletSelected = Arrays.equals(data, EMRTD_AID);
                    return sw(appletSelected ? 0x9000 : 0x6A82);
                }
                short fid = ByteBuffer.wrap(data).getShort();
                if (fid == 0x3F00) {
                    appletSelected = false;
                    return sw(0x9000);
                }
                return select(fid, secure);
            case 0xB0: // READ BINARY
            case 0xB1: // READ BINARY of the current file from an offset in a 54 data object (past 0x7FFF), data in a 53 one
                int offset = (p1 << 8 | p2) & 0x7FFF;
                if (ins == 0xB1) {
                    // Only P1-P2 of zero, the current file, is accepted here, though ISO 7816-4
                    // lets P1-P2 of an odd READ BINARY name a file by identifier or short EF
                    // identifier.
                    if (p1 != 0 || p2 != 0) return sw(0x6A86);
                    if (data.length < 2 || data[0] != 0x54) return sw(0x6A80);
                    int[] length = tlvLength(data, 1);
                    offset = 0;
                    for (int i = 1 + length[1]; i < 1 + length[1] + length[0]; i++) offset = offset << 8 | data[i] & 0xFF;
                } else if ((p1 & 0x80) != 0) {
                    byte[] selected = select((short) (0x0100 | (p1 & 0x1F)), secure);
                    if (selected.length != 2 || selected[0] != (byte) 0x90) return selected;
                    offset = p2;
                }
                byte[] file = files.get(currentFile);
                if (!secure || file == null) return sw(secure ? 0x6986 : 0x6982);
                if (offset > file.length) return sw(0x6B00);
                if (ins == 0xB0) return withStatus(Arrays.copyOfRange(file, offset, Math.min(file.length, offset + ne)), 0x9000);
                // as many bytes as fit in Ne with the 53 tag and its length
                int count = Math.min(file.length - offset, ne - 2);
                if (count > 0x7F) count = Math.min(count, ne - 3);
                if (count > 0xFF) count = Math.min(count, ne - 4);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0x53);
                writeLength(out, count);
                out.write(file, offset, count);
                return withStatus(out.toByteArray(), 0x9000);
            case 0x84: // GET CHALLENGE
                rndIc = new byte[8];
                RANDOM.nextBytes(rndIc);
                return withStatus(rndIc, 0x9000);
            case 0x82: // MUTUAL AUTHENTICATE
                return mutualAuthenticate(data);
            default:
                // INTERNAL AUTHENTICATE, MSE and GENERAL AUTHENTICATE also end here, so this chip
                // offers neither Active Authentication, Chip Authentication nor PACE, unlike chips
                // that carry DG15 or DG14.
                return sw(0x6D00);
        }
    }

    private byte[] select(short fid, boolean secure) {
        if (!appletSelected || !files.containsKey(fid)) return sw(0x6A82);
        if (!secure) return sw(0x6982);
        currentFile = fid;
        return sw(0x9000);
    }

    private byte[] mutualAuthenticate(byte[] data) throws GeneralSecurityException {
        byte[] challenge = rndIc;
        rndIc = null;
        if (challenge == null || !appletSelected) return sw(0x6985);
        if (data.length != 40) return sw(0x6700);
        byte[] eIfd = Arrays.copyOf(data, 32);
        if (!MessageDigest.isEqual(Arrays.copyOfRange(data, 32, 40), mac(kMac, pad(eIfd)))) return sw(0x6300);
        byte[] s = crypt(Cipher.DECRYPT_MODE, kEnc, eIfd);
        if (!MessageDigest.isEqual(Arrays.copyOfRange(s, 8, 16), challenge)) return sw(0x6300);
        byte[] rndIfd = Arrays.copyOf(s, 8);
        byte[] kIc = new byte[16];
        RANDOM.nextBytes(kIc);
        byte[] eIc = crypt(Cipher.ENCRYPT_MODE, kEnc, concat(challenge, rndIfd, kIc));
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) seed[i] = (byte) (s[16 + i] ^ kIc[i]);
        ksEnc = deriveKey(seed, 1);
        ksMac = deriveKey(seed, 2);
        ssc = ByteBuffer.wrap(concat(Arrays.copyOfRange(challenge, 4, 8), Arrays.copyOfRange(rndIfd, 4, 8))).getLong();
        return withStatus(concat(eIc, mac(kMac, pad(eIc))), 0x9000);
    }

    private static String withCheckDigit(String field) {
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            int value = c == '<' ? 0 : Character.isDigit(c) ? c - '0' : c - 'A' + 10;
            sum += value * weights[i % 3];
        }
        return field + sum % 10;
    }

    private static byte[] deriveKey(byte[] seed, int counter) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(concat(seed, new byte[] {0, 0, 0, (byte) counter}));
        return Arrays.copyOf(digest, 16);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(concat(key, Arrays.copyOf(key, 8)), "DESede"), new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    /** ISO 9797-1 MAC algorithm 3 with DES over already padded data. */
    private static byte[] mac(byte[] key, byte[] data) {
        ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[8];
        mac.doFinal(out, 0);
        return out;
    }

    /** ISO 9797-1 padding method 2. */
    private static byte[] pad(byte[] data) {
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        return padded;
    }

    private static byte[] unpad(byte[] data) {
        int end = data.length - 1;
        while (end > 0 && data[end] == 0) end--;
        return Arrays.copyOf(data, end);
    }

    private byte[] counter() {
        return ByteBuffer.allocate(8).putLong(ssc).array();
    }

    private static int[] tlvLength(byte[] data, int at) {
        int first = data[at] & 0xFF;
        if (first < 0x80) return new int[] {first, 1};
        if (first == 0x81) return new int[] {data[at + 1] & 0xFF, 2};
        return new int[] {(data[at + 1] & 0xFF) << 8 | (data[at + 2] & 0xFF), 3};
    }

    private static void writeLength(ByteArrayOutputStream out, int length) {
        if (length >= 0x100) {
            out.write(0x82);
            out.write(length >> 8);
        } else if (length >= 0x80) {
            out.write(0x81);
        }
        out.write(length);
    }

    private static byte[] sha256(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static byte[] sw(int status) {
        return new byte[] {(byte) (status >> 8), (byte) status};
    }

    private static byte[] withStatus(byte[] data, int status) {
        return concat(data, sw(status));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
