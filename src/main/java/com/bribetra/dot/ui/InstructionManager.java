/*
 * Contract for deciding whether a new instruction should replace the shown one.
 */
package com.bribetra.dot.ui;

public interface InstructionManager {

    long MIN_ELAPSED_TIME_SINCE_LAST_INSTRUCTION_CHANGE_MILLIS = 600L;

    boolean shouldChange(Integer newInstruction);

    void reset();
}
