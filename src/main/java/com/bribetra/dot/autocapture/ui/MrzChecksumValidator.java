/*
 * Picks the MRZ variant matching the travel document type and returns its checksum result; any
 * type other than TD1, TD2 or TD3 counts as invalid.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.document.mrz.MachineReadableZone;
import com.bribetra.dot.document.mrz.TravelDocumentType;

public final class MrzChecksumValidator {

    public static boolean isChecksumValid(TravelDocumentType documentType, MachineReadableZone machineReadableZone) {
        // A null document type makes this switch throw NullPointerException.
        switch (documentType) {
            case TD1:
                return machineReadableZone.getTd1().hasValidChecksum();
            case TD2:
                return machineReadableZone.getTd2().hasValidChecksum();
            case TD3:
                return machineReadableZone.getTd3().hasValidChecksum();
            default:
                return false;
        }
    }

}
