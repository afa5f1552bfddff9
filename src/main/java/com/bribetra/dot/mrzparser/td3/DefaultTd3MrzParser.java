/*
 * Parses a two-line, 44-character TD3 machine readable zone into a Td3MachineReadableZone. One
 * ElementParser is built over the input lines, and every field is read from it at the fixed
 * positions in Td3MrzDescriptor. The parsed pieces and the composite check result are then passed
 * to the value object in constructor order.
 */
package com.bribetra.dot.mrzparser.td3;

import com.bribetra.dot.mrzparser.element.DateElementWithChecksum;
import com.bribetra.dot.mrzparser.element.DefaultElementParser;
import com.bribetra.dot.mrzparser.element.Element;
import com.bribetra.dot.mrzparser.element.ElementParser;
import com.bribetra.dot.mrzparser.element.ElementWithChecksum;
import com.bribetra.dot.mrzparser.element.NameElement;

import java.util.List;

public class DefaultTd3MrzParser implements Td3MrzParser {

    private static final int NUMBER_OF_LINES = 2;

    private static final int NUMBER_OF_CHARACTERS_IN_LINE = 44;

    @Override
    public Td3MachineReadableZone parse(final List<String> data) {
        // A new parser is built on each call from the caller's lines with the TD3 shape of 2 lines
        // by 44 characters, and this class has no fields, so nothing carries over between calls.
        final ElementParser elementParser = new DefaultElementParser(data, NUMBER_OF_LINES, NUMBER_OF_CHARACTERS_IN_LINE);

        final Element documentCode = elementParser.parseElement(Td3MrzDescriptor.documentCode);

        final Element issuingCountry = elementParser.parseElement(Td3MrzDescriptor.issuingStateOrOrganization);

        final NameElement name = elementParser.parseName(Td3MrzDescriptor.name);

        final ElementWithChecksum passportNumber = elementParser.parseElementWithChecksum(Td3MrzDescriptor.passportNumber, false);

        final Element nationality = elementParser.parseElement(Td3MrzDescriptor.nationality);

        final DateElementWithChecksum dateOfBirth = elementParser.parseDateElementWithChecksum(Td3MrzDescriptor.dateOfBirth);

        final Element gender = elementParser.parseElement(Td3MrzDescriptor.sex);

        final DateElementWithChecksum dateOfExpiry = elementParser.parseDateElementWithChecksum(Td3MrzDescriptor.dateOfExpiry);

        // This field is parsed with the flag set to true, while the passport number above uses
        // false; what the flag changes is decided inside ElementParser.
        final ElementWithChecksum personalNumber = elementParser.parseElementWithChecksum(Td3MrzDescriptor.personalNumberOrOtherOptionalData, true);

        // The composite check spans several line-two ranges at once, so it yields only a boolean
        // rather than an element.
        final boolean checksumValiditySafely = elementParser.resolveCompositeChecksumValiditySafely(Td3MrzDescriptor.compositeCheckDigit);

        return new Td3MachineReadableZone(
                documentCode,
                issuingCountry,
                name,
                passportNumber,
                nationality,
                dateOfBirth,
                gender,
                dateOfExpiry,
                personalNumber,
                checksumValiditySafely
        );
    }
}
