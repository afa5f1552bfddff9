/*
 * Fixed field positions of the TD3 layout, shared as constants by DefaultTd3MrzParser. Each
 * position gives the line index first, then column bounds that read as inclusive, as sex shows by
 * being the single column 20. Fields with a check digit add the column of that digit last.
 */
package com.bribetra.dot.mrzparser.td3;

import com.bribetra.dot.mrzparser.CharacterPosition;
import com.bribetra.dot.mrzparser.StringPosition;
import com.bribetra.dot.mrzparser.metadata.CompositeCheckDigit;
import com.bribetra.dot.mrzparser.metadata.ElementWithCheckDigitDescriptor;

import java.util.Arrays;

public final class Td3MrzDescriptor {

    public static final StringPosition documentCode = StringPosition.of(0, 0, 1);

    public static final StringPosition issuingStateOrOrganization = StringPosition.of(0, 2, 4);

    public static final StringPosition name = StringPosition.of(0, 5, 43);

    public static final ElementWithCheckDigitDescriptor passportNumber = ElementWithCheckDigitDescriptor.of(1, 0, 8, 9);

    public static final StringPosition nationality = StringPosition.of(1, 10, 12);

    public static final ElementWithCheckDigitDescriptor dateOfBirth = ElementWithCheckDigitDescriptor.of(1, 13, 18, 19);

    public static final StringPosition sex = StringPosition.of(1, 20, 20);

    public static final ElementWithCheckDigitDescriptor dateOfExpiry = ElementWithCheckDigitDescriptor.of(1, 21, 26, 27);

    public static final ElementWithCheckDigitDescriptor personalNumberOrOtherOptionalData = ElementWithCheckDigitDescriptor.of(1, 28, 41, 42);

    /**
     * The composite digit at column 43 of line two covers the passport number with its digit (0 to
     * 9), the birth date with its digit (13 to 19), and the expiry date plus optional data with
     * their digits (21 to 42), leaving out nationality and sex.
     */
    public static final CompositeCheckDigit compositeCheckDigit = CompositeCheckDigit.of(
            Arrays.asList(StringPosition.of(1, 0, 9), StringPosition.of(1, 13, 19), StringPosition.of(1, 21, 42)),
            CharacterPosition.of(1, 43)
    );
}
