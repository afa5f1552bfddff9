/*
 * Parses a flat sequence of BER-TLV records into a map from tag to value bytes using scuba's
 * TLVInputStream. Null or empty input, and any structure the stream cannot read, are reported as
 * IllegalArgumentException.
 */
package com.bribetra.dot.nfc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.sf.scuba.tlv.TLVInputStream;

public final class TlvMapParser implements FlatTagStructureParser {

    TlvMapParser() {
    }

    @Override
    public final Map<Short, byte[]> parse(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("'bytes' must not be null");
        }

        if (bytes.length == 0) {
            throw new IllegalArgumentException("'bytes' must not be empty");
        }

        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        final TLVInputStream tlvInputStream = new TLVInputStream(byteArrayInputStream);

        try {
            final Map<Short, byte[]> map = new HashMap<>();

            // Records are read back to back until the stream reports no bytes left; nested records
            // are not descended into.
            while (tlvInputStream.available() > 0) {
                // Tags are cut to their low 16 bits, so tags wider than two bytes would collide.
                final short tag = Integer.valueOf(tlvInputStream.readTag()).shortValue();
                // The length must be read before readValue, which uses it to know how many bytes
                // to take.
                tlvInputStream.readLength();
                final byte[] value = tlvInputStream.readValue();
                // A repeated tag overwrites the earlier value, so the last occurrence wins.
                map.put(tag, value);
            }

            return map;
        } catch (IOException e) {
            throw new IllegalArgumentException("Bytes has invalid structure.", e);
        }
    }
}
