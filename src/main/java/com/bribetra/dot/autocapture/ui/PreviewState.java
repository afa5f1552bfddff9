/*
 * Preview geometry extended with a placeholder rectangle; the static factory passes bounds, crop
 * area and analysis area on to the Preview base.
 */
package com.bribetra.dot.autocapture.ui;

import com.bribetra.dot.camera.preview.Preview;
import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.image.ImageSize;

public final class PreviewState extends Preview {

    public final RectangleDouble getPlaceholder() {
        return placeholder;
    }

    private final RectangleDouble placeholder;

    /**
     * Private so instances come only from create; the placeholder is stored as given, including
     * null.
     */
    private PreviewState(ImageSize bound, RectangleDouble cropArea, RectangleDouble analysisArea, RectangleDouble placeholder) {
        super(bound, cropArea, analysisArea);
        this.placeholder = placeholder;
    }

    public static PreviewState create(ImageSize bound, RectangleDouble cropArea, RectangleDouble analysisArea, RectangleDouble placeholder) {
        return new PreviewState(bound, cropArea, analysisArea, placeholder);
    }
}
