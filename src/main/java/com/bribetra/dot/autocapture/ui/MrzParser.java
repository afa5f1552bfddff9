/*
 * Contract for building a machine readable zone from recognized text lines for a given document
 * type.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.document.mrz.MachineReadableZone;
import com.bribetra.dot.document.mrz.TravelDocumentType;

import java.util.List;

public interface MrzParser {

    MachineReadableZone parse(TravelDocumentType documentType, List<String> recognizedMrzTextLines);

}
