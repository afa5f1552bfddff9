/*
 * Throttles on-screen instruction changes. A new non-null instruction is accepted when none is
 * stored, or when it differs from the stored one and at least
 * MIN_ELAPSED_TIME_SINCE_LAST_INSTRUCTION_CHANGE_MILLIS has passed since the last accepted change.
 * Only accepted changes update the stored instruction and time, and reset clears them.
 */
package com.bribetra.dot.ui;

import android.os.SystemClock;

public final class DefaultInstructionManager implements InstructionManager {

    private InstructionAndTimestamp instructionAndTimestamp;

    @Override
    public boolean shouldChange(Integer newInstruction) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot distort the interval.
        final long now = SystemClock.elapsedRealtime();

        final boolean outcome = shouldChange(newInstruction, now);

        // Storing only on acceptance means the interval counts from the last accepted change. For
        // example, with an acceptance at 1000 ms, a different instruction at 1400 ms is rejected
        // (400 < 600) and one at 1600 ms is accepted.
        if (outcome) {
            instructionAndTimestamp = new InstructionAndTimestamp(newInstruction, now);
        }

        return outcome;
    }

    private boolean shouldChange(Integer newInstruction, long now) {
        if (newInstruction == null) {
            return false;
        }

        if (instructionAndTimestamp == null) {
            return true;
        }

        // The Integer is unboxed for this comparison, so equal values match; null was already
        // rejected above.
        if (instructionAndTimestamp.instruction == newInstruction) {
            return false;
        }

        if (now - instructionAndTimestamp.timestamp < InstructionManager.MIN_ELAPSED_TIME_SINCE_LAST_INSTRUCTION_CHANGE_MILLIS) {
            return false;
        }

        return true;
    }

    @Override
    public void reset() {
        instructionAndTimestamp = null;
    }

    static final class InstructionAndTimestamp {

        private final int instruction;

        private final long timestamp;

        private InstructionAndTimestamp(int instruction, long timestamp) {
            this.instruction = instruction;
            this.timestamp = timestamp;
        }
    }
}
