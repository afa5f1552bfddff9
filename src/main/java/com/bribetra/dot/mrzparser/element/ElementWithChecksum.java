/*
 * Adds to an element whether its check digit matched the value. The parser sets the flag to false
 * rather than throwing when the check digit cannot be read, so callers read the outcome from
 * hasValidChecksum.
 */
package com.bribetra.dot.mrzparser.element;

import com.bribetra.dot.mrzparser.StringPosition;

import java.util.Collections;
import java.util.List;

public class ElementWithChecksum extends Element {

    protected final boolean validChecksum;

    protected ElementWithChecksum(String value, List<StringPosition> positions, boolean validChecksum) {
        super(value, positions);
        this.validChecksum = validChecksum;
    }

    public boolean hasValidChecksum() {
        return validChecksum;
    }

    @Override
    public String toString() {
        return "ElementWithChecksum{" +
            "value='" + value + '\'' +
            ", positions=" + positions +
            ", validChecksum=" + validChecksum +
            '}';
    }

    public static ElementWithChecksum of(String value, StringPosition position, boolean validChecksum) {
        return new ElementWithChecksum(value, Collections.singletonList(position), validChecksum);
    }

    /**
     * List form, for values put together from several fields, such as a long document number whose
     * tail sits in a second field.
     */
    public static ElementWithChecksum of(String value, List<StringPosition> positions, boolean validChecksum) {
        return new ElementWithChecksum(value, positions, validChecksum);
    }

}
