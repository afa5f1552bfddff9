package com.bribetra.dot.resolution;

import androidx.annotation.Nullable;

/**
 * Returns resolution selector that will select the largest available resolution which has 4:3 aspect ratio(fallback to largest any).
 */
public final class ResolutionSelectorFactory {

    /**
     * Used whenever the caller gives no maximum; larger supported sizes are then filtered out.
     */
    private static final Resolution defaultResolution = Resolution.of(1920, 1080);

    /**
     * A null limit falls back to the default rather than disabling filtering.
     */
    public static FilteringResolutionSelector create(@Nullable Resolution maxResolution) {
        return new FilteringResolutionSelector(maxResolution != null ? maxResolution : defaultResolution, new LargestResolutionSelector());
    }
}
