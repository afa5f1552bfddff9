/*
 * Checks the default TD3, TD1 and TD2 machine-readable-zone parsers against specimen lines: two
 * lines of 44 characters for TD3, three of 30 for TD1 and two of 36 for TD2. Each test parses the
 * lines into that format's zone object, then asserts field values and the per-field and overall
 * check-digit results.
 */
package com.bribetra.dot.mrzparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bribetra.dot.mrzparser.td1.DefaultTd1MrzParser;
import com.bribetra.dot.mrzparser.td1.Td1MachineReadableZone;
import com.bribetra.dot.mrzparser.td2.DefaultTd2MrzParser;
import com.bribetra.dot.mrzparser.td2.Td2MachineReadableZone;
import com.bribetra.dot.mrzparser.td3.DefaultTd3MrzParser;
import com.bribetra.dot.mrzparser.td3.Td3MachineReadableZone;
import java.util.Arrays;
import org.junit.Test;

/** The ICAO 9303 specimen lines, parsed with their check digits. */
public class MrzParsersTest {

    @Test
    public void td3SpecimenParsesWithValidCheckDigits() {
        Td3MachineReadableZone mrz = new DefaultTd3MrzParser().parse(Arrays.asList(
                "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
                "L898902C36UTO7408122F1204159ZE184226B<<<<<10"));

        // The trim allows for padding the parser keeps in the two-character document code field.
        assertEquals("P", mrz.getDocumentCode().getValue().trim());
        assertEquals("UTO", mrz.getIssuingStateOrOrganization().getValue());
        assertEquals("ERIKSSON", mrz.getName().getPrimaryElement().getValue());
        assertEquals("L898902C3", mrz.getPassportNumber().getValue());
        // Under the ICAO check digit (weights 7, 3, 1 repeating, letters from A=10, '<'=0, sum mod
        // 10), L898902C3 sums to 316. Its check digit is therefore 6, the character that follows
        // it on the second line.
        assertTrue(mrz.getPassportNumber().hasValidChecksum());
        // Dates stay two-digit as written: 740812 gives year 74, month 8 and day 12, with no
        // century added.
        assertEquals(Integer.valueOf(74), mrz.getDateOfBirth().getDate().getYear());
        assertEquals(Integer.valueOf(8), mrz.getDateOfBirth().getDate().getMonth());
        assertEquals(Integer.valueOf(12), mrz.getDateOfBirth().getDate().getDay());
        assertTrue(mrz.getDateOfBirth().hasValidChecksum());
        assertEquals("F", mrz.getSex().getValue());
        assertTrue(mrz.getDateOfExpiry().hasValidChecksum());
        assertEquals("ZE184226B", mrz.getPersonalNumberOrOtherOptionalData().getValue());
        assertTrue(mrz.getPersonalNumberOrOtherOptionalData().hasValidChecksum());
        assertTrue(mrz.hasValidChecksum());
    }

    @Test
    public void td3WrongCheckDigitIsInvalid() {
        Td3MachineReadableZone mrz = new DefaultTd3MrzParser().parse(Arrays.asList(
                "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
                "L898902C37UTO7408122F1204159ZE184226B<<<<<10"));

        // These are the same lines with the passport number's check digit changed from 6 to 7, so
        // that field fails and the zone as a whole fails with it.
        assertFalse(mrz.getPassportNumber().hasValidChecksum());
        assertFalse(mrz.hasValidChecksum());
    }

    @Test
    public void td1SpecimenParsesWithValidCheckDigits() {
        Td1MachineReadableZone mrz = new DefaultTd1MrzParser().parse(Arrays.asList(
                "I<UTOD231458907<<<<<<<<<<<<<<<",
                "7408122F1204159UTO<<<<<<<<<<<6",
                "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"));

        // D231458907 on the first line splits into the nine-character number D23145890 and its
        // check digit 7.
        assertEquals("D23145890", mrz.getDocumentNumber().getValue());
        assertTrue(mrz.getDocumentNumber().hasValidChecksum());
        assertTrue(mrz.getDateOfBirth().hasValidChecksum());
        assertTrue(mrz.getDateOfExpiry().hasValidChecksum());
        assertEquals("UTO", mrz.getNationality().getValue());
        assertEquals("ERIKSSON", mrz.getName().getPrimaryElement().getValue());
        assertTrue(mrz.hasValidChecksum());
    }

    @Test
    public void td2SpecimenParsesWithValidCheckDigits() {
        Td2MachineReadableZone mrz = new DefaultTd2MrzParser().parse(Arrays.asList(
                "I<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<",
                "D231458907UTO7408122F1204159<<<<<<<6"));

        // The same document number as on the TD1 card, here at the start of the second line,
        // followed by its check digit.
        assertEquals("D23145890", mrz.getDocumentNumber().getValue());
        assertTrue(mrz.getDocumentNumber().hasValidChecksum());
        assertEquals("ERIKSSON", mrz.getName().getPrimaryElement().getValue());
        assertTrue(mrz.hasValidChecksum());
    }
}
