package com.bribetra.dot.resolution;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Selects the best resolution from a set of given resolutions.
 */
public interface ResolutionSelector {

    /**
     * Selects the best available resolution, can return null if no suitable match can be found.
     */
    @Nullable
    Resolution select(@NonNull List<Resolution> supportedResolutions);
}
