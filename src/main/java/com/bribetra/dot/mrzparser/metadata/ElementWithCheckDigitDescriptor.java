package com.bribetra.dot.mrzparser.metadata;

import com.bribetra.dot.mrzparser.CharacterPosition;
import com.bribetra.dot.mrzparser.StringPosition;

/**
 * Some elements such as document number or dates in MRZ have checking digit. This descriptor has all the positions of such element
 * and its checking digit.
 * <p>
 */
public final class ElementWithCheckDigitDescriptor {

    /**
     * Both positions share the line index passed to of(), so a value and its check digit always
     * sit on the same MRZ line.
     */
    private final StringPosition valuePosition;
    private final CharacterPosition checkDigitPosition;

    private ElementWithCheckDigitDescriptor(final StringPosition valuePosition, final CharacterPosition checkDigitPosition) {
        this.valuePosition = valuePosition;
        this.checkDigitPosition = checkDigitPosition;
    }

    /**
     * Value position contains element bounds with its value.
     *
     * @return element position in MRZ
     */
    public StringPosition getValuePosition() {
        return valuePosition;
    }

    /**
     * Check digit position contains digit bounds with element's check digit.
     *
     * @return check digit position
     */
    public CharacterPosition getCheckDigitPosition() {
        return checkDigitPosition;
    }

    @Override
    public String toString() {
        return "ElementWithCheckDigitDescriptor{" +
                "valuePosition=" + valuePosition +
                ", checkDigitPosition=" + checkDigitPosition +
                '}';
    }

    /**
     * Creates {@link ElementWithCheckDigitDescriptor} descriptor that can be used to parse element value and its
     * check digit from MRZ text.
     *
     * @param line MRZ line index
     * @param startIndex begin of meaningful value
     * @param endIndex   end of value
     * @param checkDigitIndex   character that is checksum of the value
     * @return {@link ElementWithCheckDigitDescriptor} descriptor
     */
    public static ElementWithCheckDigitDescriptor of(final int line, final int startIndex, final int endIndex, final int checkDigitIndex) {
        // Indexes are passed through unchanged; startIndex and endIndex appear inclusive, e.g. the
        // TD1 date of birth uses 0..5 for six characters with the digit at 6.
        final StringPosition valuePosition = StringPosition.of(line, startIndex, endIndex);
        final CharacterPosition checkDigitPosition = CharacterPosition.of(line, checkDigitIndex);
        // No check is made that checkDigitIndex lies outside the value range or that the indexes
        // are ordered.
        return new ElementWithCheckDigitDescriptor(valuePosition, checkDigitPosition);
    }
}
