package com.bribetra.dot.mrzparser.td2;

import com.bribetra.dot.mrzparser.CharacterPosition;
import com.bribetra.dot.mrzparser.StringPosition;
import com.bribetra.dot.mrzparser.metadata.CompositeCheckDigit;
import com.bribetra.dot.mrzparser.metadata.ElementWithCheckDigitDescriptor;

import java.util.Arrays;

/**
 * <p>
 * Document Type field takes 2 characters.
 * <p>
 * Issuing state or organizations field should always use three-letter country code format.
 * <p>
 * Document's holder name can not exceed 31 characters, primary and secondary identifiers are separated with double-chevron, and this field is padded with fillers.
 * <p>
 * The second line fields are placed close to each other, with no filler characters between them. The composite check digit is the last element of the whole MRZ.
 * <p>
 * Document number is parsed together with the optional data field, which can hold the rest of a long document number.
 * <p>
 */
public final class Td2MrzDescriptor {

    public static final StringPosition documentCode = StringPosition.of(0, 0, 1);

    public static final StringPosition issuingStateOrOrganization = StringPosition.of(0, 2, 4);

    /**
     * Name runs 5..35 inclusive, the rest of the first line, thirty-one characters.
     */
    public static final StringPosition name = StringPosition.of(0, 5, 35);

    /**
     * Nine document number characters at 0..8 with the check digit at 9.
     */
    public static final ElementWithCheckDigitDescriptor documentNumber =
            ElementWithCheckDigitDescriptor.of(1, 0, 8, 9);

    public static final StringPosition nationality =
            StringPosition.of(1, 10, 12);

    public static final ElementWithCheckDigitDescriptor dateOfBirth =
            ElementWithCheckDigitDescriptor.of(1, 13, 18, 19);

    public static final StringPosition sex =
            StringPosition.of(1, 20, 20);

    public static final ElementWithCheckDigitDescriptor dateOfExpiry =
            ElementWithCheckDigitDescriptor.of(1, 21, 26, 27);

    /**
     * Ends at 34 because 35 holds the composite check digit.
     */
    public static final StringPosition optionalData =
            StringPosition.of(1, 28, 34);

    /**
     * Ranges include element check digits; 1,10..12 nationality and 1,20 sex are left out, and
     * 21..34 covers expiry, its digit and optional data in one run.
     */
    public static final CompositeCheckDigit compositeCheckDigit =
            CompositeCheckDigit.of(Arrays.asList(
                            StringPosition.of(1, 0, 9),
                            StringPosition.of(1, 13, 19),
                            StringPosition.of(1, 21, 34)),
                    CharacterPosition.of(1, 35));
}
