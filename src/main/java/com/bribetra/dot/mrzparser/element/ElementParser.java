/*
 * Contract for reading typed elements out of fixed-length MRZ lines by character position: plain
 * and optional elements, values checked against a check digit, dates, document numbers that may
 * overflow into another field, two-part names and composite check digits.
 */
package com.bribetra.dot.mrzparser.element;

import com.bribetra.dot.mrzparser.StringPosition;
import com.bribetra.dot.mrzparser.metadata.CompositeCheckDigit;
import com.bribetra.dot.mrzparser.metadata.ElementWithCheckDigitDescriptor;

import java.util.List;

public interface ElementParser {

    /**
     * Padding character of the zone; the parser strips it from values, and a filler check digit
     * signals an overflowing document number.
     */
    char FILLER_CHARACTER = '<';

    Element parseElement(StringPosition position);

    ElementWithChecksum parseElementWithChecksum(ElementWithCheckDigitDescriptor descriptor, Boolean optional);

    DateElementWithChecksum parseDateElementWithChecksum(ElementWithCheckDigitDescriptor descriptor);

    ElementWithChecksum parseDocumentNumberWithChecksum(ElementWithCheckDigitDescriptor descriptor, StringPosition position);

    Element parseOptionalDataElement(ElementWithCheckDigitDescriptor descriptor, StringPosition position);

    List<Element> parseOptionalDataElements(ElementWithCheckDigitDescriptor descriptor, List<StringPosition> positions);

    NameElement parseName(StringPosition position);

    boolean resolveCompositeChecksumValiditySafely(CompositeCheckDigit compositeCheckDigit);

}
