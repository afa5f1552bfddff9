/*
 * Tests one ConditionsInfo against its own min and max bounds. A condition that was never
 * evaluated counts as out of range.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.ConditionsInfo;

public final class ConditionRangeCheck {

    private final ConditionsInfo info;

    public ConditionRangeCheck(final ConditionsInfo info) {
        this.info = info;
    }

    public boolean isWithinRange() {
        if (!info.isEvaluated()) {
            return false;
        }

        // Float.compare makes both bounds inclusive, so a value of 0.5 passes a 0.5 to 0.9 range.
        // A NaN value compares above any non-NaN max, so it fails.
        return !((Float.compare(info.getValue(), info.getRangeMin()) < 0 ||
            (Float.compare(info.getValue(), info.getRangeMax()) > 0)));
    }

}
