/*
 * Holds a date field from a machine-readable zone line together with its parsed Date and whether
 * its check digit matched. Instances come only from the of factory, which wraps the single
 * position in an immutable singleton list.
 */
package com.bribetra.dot.mrzparser.element;

import com.bribetra.dot.mrzparser.StringPosition;

import java.util.Collections;
import java.util.List;

public final class DateElementWithChecksum extends ElementWithChecksum {

    /**
     * Parsed form of value, kept beside the raw text; whether it parsed says nothing about
     * validChecksum.
     */
    private final Date date;

    private DateElementWithChecksum(String value, List<StringPosition> positions, Date date, boolean validChecksum) {
        super(value, positions, validChecksum);
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "DateElementWithChecksum{" +
            "value='" + value + '\'' +
            ", positions=" + positions +
            ", date=" + date +
            ", validChecksum=" + validChecksum +
            '}';
    }

    public static DateElementWithChecksum of(String value, StringPosition position, Date date, boolean validChecksum) {
        return new DateElementWithChecksum(value, Collections.singletonList(position), date, validChecksum);
    }

}
