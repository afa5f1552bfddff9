/*
 * Turns three raw MRZ lines into a Td1MachineReadableZone. It reads each field at the fixed
 * positions in Td1MrzDescriptor, all through one DefaultElementParser built over the input. The
 * document number and the optional data are each read with the other's positions. The composite
 * check digit is kept only as a true or false result.
 */
package com.bribetra.dot.mrzparser.td1;

import com.bribetra.dot.mrzparser.element.DateElementWithChecksum;
import com.bribetra.dot.mrzparser.element.DefaultElementParser;
import com.bribetra.dot.mrzparser.element.Element;
import com.bribetra.dot.mrzparser.element.ElementParser;
import com.bribetra.dot.mrzparser.element.ElementWithChecksum;
import com.bribetra.dot.mrzparser.element.NameElement;

import java.util.List;

/**
 * TD1 format parser. For details about TD1 format see {@link Td1MachineReadableZone}.
 * <p>
 *
 * @see Td1MachineReadableZone
 */
public class DefaultTd1MrzParser implements Td1MrzParser {

    /**
     * Expected shape handed to the element parser: three lines of thirty characters each.
     */
    private static final int NUMBER_OF_LINES = 3;
    private static final int NUMBER_OF_CHARACTERS_IN_LINE = 30;

    @Override
    public Td1MachineReadableZone parse(final List<String> rawLines) {
        final ElementParser elementParser = new DefaultElementParser(rawLines, NUMBER_OF_LINES, NUMBER_OF_CHARACTERS_IN_LINE);

        final Element documentCode = elementParser.parseElement(Td1MrzDescriptor.documentCode);
        final Element issuingStateOrOrganization = elementParser.parseElement(Td1MrzDescriptor.issuingStateOrOrganization);
        final ElementWithChecksum documentNumber = elementParser.parseDocumentNumberWithChecksum(
                Td1MrzDescriptor.documentNumber, Td1MrzDescriptor.optionalData.get(0));

        final DateElementWithChecksum dateOfBirth = elementParser.parseDateElementWithChecksum(Td1MrzDescriptor.dateOfBirth);
        final Element sex = elementParser.parseElement(Td1MrzDescriptor.sex);
        final DateElementWithChecksum dateOfExpiry = elementParser.parseDateElementWithChecksum(Td1MrzDescriptor.dateOfExpiry);
        final Element nationality = elementParser.parseElement(Td1MrzDescriptor.nationality);
        final NameElement name = elementParser.parseName(Td1MrzDescriptor.name);

        // The document number descriptor is passed alongside both optional data spans, because the
        // first span may hold the number's continuation.
        final List<Element> optionalData = elementParser.parseOptionalDataElements(Td1MrzDescriptor.documentNumber, Td1MrzDescriptor.optionalData);
        final boolean validChecksum = elementParser.resolveCompositeChecksumValiditySafely(Td1MrzDescriptor.compositeCheckDigit);
        return new Td1MachineReadableZone(documentCode, issuingStateOrOrganization, documentNumber, dateOfBirth, sex, dateOfExpiry,
                nationality, name, optionalData, validChecksum);
    }
}
