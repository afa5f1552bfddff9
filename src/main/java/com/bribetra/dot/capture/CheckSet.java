package com.bribetra.dot.capture;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of face quality checks to be applied to a face that was detected in a preview frame.
 */
public final class CheckSet
{
    /**
     * Kept as the caller passes it, so later changes to that list affect later checks.
     */
    private final List<FaceQualityRule> checks;

    CheckSet(final List<FaceQualityRule> checks) {
        this.checks = checks;
    }

    /**
     * Apply all checks on a face that was detected
     * @param params The parameters to be used for checking face quality
     * @return A list of names of all failed checks. Returns an empty list if all checks succeeded.
     */
    public final ArrayList getFailedCheckNames(final AutoCaptureFrameParameters params)
    {
        // Names are added in check order. The list is empty when every check passes or when there
        // are no checks.
        final ArrayList failed = new ArrayList<>();

        for(final FaceQualityRule faceQualityRule : checks)
        {
            if(!faceQualityRule.matches(params))
            {
                failed.add(faceQualityRule.getName());
            }
        }

        return failed;
    }
}
