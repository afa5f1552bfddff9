/*
 * Splits an MRZ-style name on the double filler into surname and given names, turning each single
 * filler into a space.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.NameOfHolder;

public final class NameParser {

    private static final String SEPARATOR = String.valueOf('<') + '<';

    public final NameOfHolder parse(final String name) {
        // For example, "DOE<<JOHN<PAUL" gives DOE and JOHN PAUL. split drops trailing empty parts,
        // so "<<<<" yields no parts and both names stay null, and any parts after the second are
        // ignored.
        final String[] parts = name.split(SEPARATOR);

        String surname = null;
        if (parts.length != 0) {
            surname = parts[0].replace('<', ' ');
        }

        String givenNames = null;
        if (parts.length > 1) {
            givenNames = parts[1].replace('<', ' ');
        }

        return new NameOfHolder(surname, givenNames);
    }
}
