/*
 * Turns two raw MRZ lines into a Td2MachineReadableZone. It reads each field at the fixed
 * positions in Td2MrzDescriptor, all through one DefaultElementParser built over the input. The
 * document number and the single optional data field are each read with the other's positions. The
 * composite check digit is kept only as a true or false result.
 */
package com.bribetra.dot.mrzparser.td2;

import com.bribetra.dot.mrzparser.element.DateElementWithChecksum;
import com.bribetra.dot.mrzparser.element.DefaultElementParser;
import com.bribetra.dot.mrzparser.element.Element;
import com.bribetra.dot.mrzparser.element.ElementParser;
import com.bribetra.dot.mrzparser.element.ElementWithChecksum;
import com.bribetra.dot.mrzparser.element.NameElement;

import java.util.List;

/**
 * TD2 format parser. For details about TD2 format see {@link Td2MachineReadableZone}.
 * <p>
 *
 * @see Td2MachineReadableZone
 */
public class DefaultTd2MrzParser implements Td2MrzParser {

    /**
     * Expected shape handed to the element parser: two lines of thirty-six characters each.
     */
    private static final int NUMBER_OF_LINES = 2;
    private static final int NUMBER_OF_CHARACTERS_IN_LINE = 36;

    @Override
    public Td2MachineReadableZone parse(final List<String> rawLines) {
        final ElementParser elementParser = new DefaultElementParser(rawLines, NUMBER_OF_LINES, NUMBER_OF_CHARACTERS_IN_LINE);

        final Element documentCode = elementParser.parseElement(Td2MrzDescriptor.documentCode);
        final Element issuingStateOrOrganization = elementParser.parseElement(Td2MrzDescriptor.issuingStateOrOrganization);
        final NameElement name = elementParser.parseName(Td2MrzDescriptor.name);

        final ElementWithChecksum documentNumber = elementParser.parseDocumentNumberWithChecksum(Td2MrzDescriptor.documentNumber,
                Td2MrzDescriptor.optionalData);
        final Element nationality = elementParser.parseElement(Td2MrzDescriptor.nationality);
        final DateElementWithChecksum dateOfBirth = elementParser.parseDateElementWithChecksum(Td2MrzDescriptor.dateOfBirth);
        final Element sex = elementParser.parseElement(Td2MrzDescriptor.sex);
        final DateElementWithChecksum dateOfExpiry = elementParser.parseDateElementWithChecksum(Td2MrzDescriptor.dateOfExpiry);

        // Given the document number descriptor as well, because the optional data span may hold
        // the number's continuation rather than free data.
        final Element optionalData = elementParser.parseOptionalDataElement(Td2MrzDescriptor.documentNumber, Td2MrzDescriptor.optionalData);
        final boolean validChecksum = elementParser.resolveCompositeChecksumValiditySafely(Td2MrzDescriptor.compositeCheckDigit);
        return new Td2MachineReadableZone(documentCode, issuingStateOrOrganization, name, documentNumber,
                nationality, dateOfBirth, sex, dateOfExpiry, optionalData, validChecksum);
    }
}
