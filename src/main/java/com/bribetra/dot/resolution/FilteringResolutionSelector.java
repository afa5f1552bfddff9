package com.bribetra.dot.resolution;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the resolutions that fit within the max resolution and lets the delegate select among them.
 */
public final class FilteringResolutionSelector implements ResolutionSelector {

    private final Resolution maxResolution;

    private final ResolutionSelector delegate;

    /**
     * The delegate type is narrowed to LargestResolutionSelector, though it is stored as the
     * general interface.
     */
    public FilteringResolutionSelector(@NonNull Resolution maxResolution, @NonNull LargestResolutionSelector delegate) {
        this.maxResolution = maxResolution;
        this.delegate = delegate;
    }

    @Nullable
    @Override
    public Resolution select(@NonNull List<Resolution> supportedResolutions) {
        // An empty input, or one where nothing fits, gives an empty list, and the delegate decides
        // what that yields; LargestResolutionSelector returns null.
        final ArrayList<Resolution> filteredResolutions = new ArrayList<>();
        for (Resolution supportedResolution : supportedResolutions) {
            // Rotation is accepted, so 1080x1920 fits within a 1920x1080 limit.
            if (supportedResolution.fitsWithin(maxResolution)) {
                filteredResolutions.add(supportedResolution);
            }
        }
        return delegate.select(filteredResolutions);
    }
}
