/*
 * Reads a date field as three two-digit numbers taken at offsets 0, 2 and 4, as year, month and
 * day, and passes them unchanged to Date.of.
 */
package com.bribetra.dot.mrzparser.element;

import org.apache.commons.lang3.StringUtils;

public class DefaultDateParser implements DateParser {

    private static final int POSITION_YEAR = 0;

    private static final int POSITION_MONTH = 2;

    private static final int POSITION_DAY = 4;

    private static final int POSITION_LENGTH = 2;

    @Override
    public Date parse(String value) {
        return Date.of(
                parseDatePartSafely(value, POSITION_YEAR),
                parseDatePartSafely(value, POSITION_MONTH),
                parseDatePartSafely(value, POSITION_DAY));
    }

    /**
     * Any failure is rethrown as IllegalArgumentException naming the whole value, such as an empty
     * substring from a short value or a non-digit pair like "<<". Example: "850412" gives 85, 4
     * and 12.
     */
    private Integer parseDatePartSafely(String value, int startPosition) {
        try {
            return parseDatePart(value, startPosition);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to parse a date part in value: " + value, e);
        }
    }

    private Integer parseDatePart(String value, int startPosition) {
        return Integer.parseInt(substringOfDatePart(value, startPosition));
    }

    private String substringOfDatePart(String value, int startPosition) {
        return StringUtils.substring(value, startPosition, startPosition + POSITION_LENGTH);
    }

}
