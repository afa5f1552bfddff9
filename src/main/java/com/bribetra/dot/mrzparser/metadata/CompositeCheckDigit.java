package com.bribetra.dot.mrzparser.metadata;

import com.bribetra.dot.mrzparser.CharacterPosition;
import com.bribetra.dot.mrzparser.StringPosition;

import java.util.List;

/**
 * <p>
 * A composite check digit helps to check consistency of multiple elements by just calculating one digit.
 * <p>
 */
public final class CompositeCheckDigit {

    /**
     * The list is stored as given, not copied, so a caller that later changes it changes this
     * descriptor too.
     */
    private final List<StringPosition> elementsPositions;
    private final CharacterPosition checkDigitPosition;

    /**
     * Neither argument is checked for null; an empty list gives a composite over no elements.
     */
    public CompositeCheckDigit(final List<StringPosition> elementsPositions, final CharacterPosition checkDigitPosition) {
        this.elementsPositions = elementsPositions;
        this.checkDigitPosition = checkDigitPosition;
    }

    /**
     * These positions contain boundaries of other elements that are used to calculate the checksum of the composite element.
     */
    public List<StringPosition> getElementsPositions() {
        return elementsPositions;
    }

    /**
     * Position of the digit that denotes a checksum of the composite element generated from the elements at
     * {@link #getElementsPositions()}.
     *
     */
    public CharacterPosition getCheckDigitPosition() {
        return checkDigitPosition;
    }

    @Override
    public String toString() {
        return "CompositeCheckDigit{" +
                "elementsPositions=" + elementsPositions +
                ", checkDigitPosition=" + checkDigitPosition +
                '}';
    }

    /**
     * Creates {@link CompositeCheckDigit} descriptor that can be used to parse the composite checksum and resolve its validity
     * from MRZ text.
     *
     * @param elementsPositions elements whose positions to go through to calculate checksum
     * @param checkDigitPosition checking digit position
     *
     * @return {@link CompositeCheckDigit} descriptor
     */
    public static CompositeCheckDigit of(final List<StringPosition> elementsPositions, final CharacterPosition checkDigitPosition) {
        // Same as the constructor: no validation and no copy of the list.
        return new CompositeCheckDigit(elementsPositions, checkDigitPosition);
    }
}
