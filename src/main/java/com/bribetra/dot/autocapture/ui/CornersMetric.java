/*
 * Interface that reduces captured document corners to a single double measure.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.document.image.Corners;

public interface CornersMetric {

    double measure(final Corners capturedDocumentCorners);
}
