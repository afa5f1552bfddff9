/*
 * Interface that turns a list of text lines into a MachineReadableZone.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.document.mrz.MachineReadableZone;

import java.util.List;

public interface MrzParser2 {

    MachineReadableZone parse(List<String> lines);
}
