package com.bribetra.dot.camera;

/**
 * Provides access to resource ids of the camera library.
 */
public final class R {
    private R() {
        // prevent instantiation
    }

    public static final class id {

        private id() {
            // prevent instantiation
        }

        public static final int camera_layout = 2131361920;
        public static final int preview = 2131362287;
    }
}
