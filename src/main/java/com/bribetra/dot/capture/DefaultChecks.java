package com.bribetra.dot.capture;

import java.util.ArrayList;

public final class DefaultChecks {

    /**
     * Order of the returned rules. The face-presence rule comes first and the pixel-quality rules
     * come last. The minimum size condition uses 0.64.
     */
    public static ArrayList createDefaultList() {
        ArrayList list = new ArrayList();
        list.add(NoFaceRule.create());
        list.add(new MinimumFaceSizeCondition(0.64D));
        list.add(SizeTooLargeRule.create());
        list.add(PitchTooHighRule.create());
        list.add(YawLeftRule.create());
        list.add(YawRightRule.create());
        list.add(PitchLowCheck.of());
        list.add(ExpressionNeutralRule.create());
        list.add(BrightnessTooLowRule.create());
        list.add(BrightnessTooHighRule.create());
        list.add(ContrastTooLowRule.create());
        list.add(ContrastTooHighRule.create());
        list.add(SharpnessTooLowRule.create());
        list.add(UniqueIntensityCheck.create());
        return list;
    }
}
