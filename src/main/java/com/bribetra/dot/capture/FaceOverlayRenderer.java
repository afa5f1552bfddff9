/*
 * Base for Canvas overlays: subclasses implement draw, and a visibility flag, initially true, is
 * only stored and returned here.
 */
package com.bribetra.dot.capture;

import android.graphics.Canvas;

public abstract class FaceOverlayRenderer {
    private boolean visible = true;

    public abstract void draw(Canvas canvas);

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }
}
