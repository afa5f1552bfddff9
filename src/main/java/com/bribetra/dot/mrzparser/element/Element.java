/*
 * Base result of parsing: the extracted text and the line positions it was read from. Subclasses
 * add checksum and date data. The single-position factory wraps the position in an immutable
 * singleton list, and that position may be null for an empty name part.
 */
package com.bribetra.dot.mrzparser.element;

import com.bribetra.dot.mrzparser.StringPosition;

import java.util.Collections;
import java.util.List;

public class Element {

    protected final String value;

    protected final List<StringPosition> positions;

    protected Element(String value, List<StringPosition> positions) {
        this.value = value;
        this.positions = positions;
    }

    public String getValue() {
        return value;
    }

    public List<StringPosition> getPositions() {
        return positions;
    }

    @Override
    public String toString() {
        return "Element{" +
            "value='" + value + '\'' +
            ", positions=" + positions +
            '}';
    }

    public static Element of(String value, StringPosition position) {
        return new Element(value, Collections.singletonList(position));
    }

}
