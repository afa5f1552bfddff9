/*
 * Returns true only when every condition the face analysis gives for the sub-category passes
 * ConditionRangeCheck.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.ConditionsInfo;

public final class AllConditionsPredicate implements ConditionsPredicate {

    @Override
    public boolean evaluate(final FaceAnalysis faceAnalysis, final String subCategory) {
        final ConditionsInfo[] conditionsInfo = faceAnalysis.getConditionsInfo(subCategory);

        // An empty condition array passes. The first condition that is out of range or not
        // evaluated stops the loop with false.
        for (final ConditionsInfo info : conditionsInfo) {
            if (!new ConditionRangeCheck(info).isWithinRange()) {
                return false;
            }
        }

        return true;
    }

}
