package com.bribetra.dot.mrzparser.td1;

import com.bribetra.dot.mrzparser.CharacterPosition;
import com.bribetra.dot.mrzparser.StringPosition;
import com.bribetra.dot.mrzparser.metadata.CompositeCheckDigit;
import com.bribetra.dot.mrzparser.metadata.ElementWithCheckDigitDescriptor;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Document Type field takes 2 characters.
 * <p>
 * Issuing state or organizations field should always use three-letter country code format.
 * <p>
 * Document number takes up to 9 characters and it is followed by its check digit. Both are covered by the composite check digit together with two optional data fields.
 * <p>
 * Dates of birth and expiry are elements with a check digit.
 * <p>
 * Sex field indicates gender of the document's holder.
 * <p>
 * Nationality field should always use three-letter country code format.
 * <p>
 * Document's holder name can not exceed 30 characters, primary and secondary identifiers are separated with double-chevron, and this field is padded with fillers.
 * <p>
 * There are two optional data fields. The first one is also used when parsing the document number, as it can hold the rest of a long document number.
 * <p>
 */
public final class Td1MrzDescriptor {

    /**
     * Positions are line, start, end with both ends inclusive, so 0..1 is two characters.
     */
    public static final StringPosition documentCode = StringPosition.of(0, 0, 1);

    public static final StringPosition issuingStateOrOrganization = StringPosition.of(0, 2, 4);

    /**
     * Characters 5..13 hold nine characters of document number, with its check digit at 14.
     */
    public static final ElementWithCheckDigitDescriptor documentNumber =
            ElementWithCheckDigitDescriptor.of(0, 5, 13, 14);

    public static final ElementWithCheckDigitDescriptor dateOfBirth =
            ElementWithCheckDigitDescriptor.of(1, 0, 5, 6);

    /**
     * Start equals end here, so the field is a single character.
     */
    public static final StringPosition sex =
            StringPosition.of(1, 7, 7);

    public static final ElementWithCheckDigitDescriptor dateOfExpiry =
            ElementWithCheckDigitDescriptor.of(1, 8, 13, 14);

    public static final StringPosition nationality =
            StringPosition.of(1, 15, 17);

    /**
     * The name fills the whole third line, 0..29, thirty characters.
     */
    public static final StringPosition name = StringPosition.of(2, 0, 29);

    /**
     * The first range starts right after the document number check digit; the second ends at 28
     * because 29 is the composite digit.
     */
    public static final List<StringPosition> optionalData =
            Arrays.asList(StringPosition.of(0, 15, 29), StringPosition.of(1, 18, 28));

    /**
     * The ranges include the check digits of the document number and dates, e.g. 1,0..6 covers six
     * date characters plus its digit; the sex and nationality fields at 1,7..17 are skipped.
     */
    public static final CompositeCheckDigit compositeCheckDigit =
            CompositeCheckDigit.of(Arrays.asList(
                            StringPosition.of(0, 5, 29),
                            StringPosition.of(1, 0, 6),
                            StringPosition.of(1, 8, 14),
                            StringPosition.of(1, 18, 28)),
                    CharacterPosition.of(1, 29));
}
