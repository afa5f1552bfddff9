/*
 * Keeps overlay renderers by their exact runtime class and by position. Constructor arguments are
 * registered at indexes 0, 1, 2 and so on.
 */
package com.bribetra.dot.capture;

import java.util.Collection;
import java.util.HashMap;

public final class LayerRegistry {
    private final HashMap layersByType = new HashMap();
    private final HashMap layersByIndex = new HashMap();

    public LayerRegistry(FaceOverlayRenderer... faceOverlayRendererArr) {
        for (int i = 0; i < faceOverlayRendererArr.length; i++) {
            register(faceOverlayRendererArr[i], i);
        }
    }

    public final <T extends FaceOverlayRenderer> T getLayer(Class<T> cls) {
        // Lookup uses the exact class, so a subclass instance is not found by its parent's class.
        return (T) this.layersByType.get(cls);
    }

    public final Collection<FaceOverlayRenderer> getLayers() {
        // HashMap values carry no order guarantee, so callers should not rely on index order.
        return this.layersByIndex.values();
    }

    public final void register(FaceOverlayRenderer faceOverlayRenderer, int i) {
        // A second renderer of the same class replaces the first here, while both stay in the
        // index map.
        this.layersByType.put(faceOverlayRenderer.getClass(), faceOverlayRenderer);
        this.layersByIndex.put(i, faceOverlayRenderer);
        FaceOverlayRenderer registered = (FaceOverlayRenderer) this.layersByType.get(faceOverlayRenderer.getClass());
    }
}
