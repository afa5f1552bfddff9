package com.bribetra.dot.resolution;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Selects the largest supported resolution.
 * <p>
 * If available, resolution with 4:3 aspect ratio(ie 1280x960) will be chosen. Resolution needs to fit into aspect ratio,
 * that means resolution 2048x1152 will not be considered as 4:3 but it can still be chosen as a fallback if no alternative is found.
 */
public final class LargestResolutionSelector implements ResolutionSelector {

    @Nullable
    @Override
    public Resolution select(@NonNull List<Resolution> supportedResolutions) {
        // Areas start at zero, so a zero-area resolution is never picked and an empty list yields
        // null.
        Resolution preferredResolution = null;
        int preferredResolutionArea = 0;
        Resolution fallbackResolution = null;
        int fallbackResolutionArea = 0;

        for (Resolution supportedResolution : supportedResolutions) {
            int area = supportedResolution.area();
            // Strictly greater keeps the first of several equal-area resolutions.
            if (area > fallbackResolutionArea) {
                fallbackResolution = supportedResolution;
                fallbackResolutionArea = area;
            }

            // Exact float equality: 1280x960 and 960x1280 both match because the ratio is long
            // side over short side, but near-4:3 sizes such as 1280x962 do not.
            boolean preferredAspectRatio = Float.compare(supportedResolution.getAspectRatio(), (float) 4 / 3) == 0;
            if (preferredAspectRatio && supportedResolution.area() > preferredResolutionArea) {
                preferredResolution = supportedResolution;
                preferredResolutionArea = area;
            }
        }
        // A 4:3 resolution wins even when a larger non-4:3 one exists, e.g. 1280x960 over
        // 1920x1080.
        return preferredResolution != null ? preferredResolution : fallbackResolution;
    }
}
