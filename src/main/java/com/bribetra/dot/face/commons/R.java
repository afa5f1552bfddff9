package com.bribetra.dot.face.commons;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int dot_face_fragment_magnifeye_liveness;

        static {
            dot_face_fragment_magnifeye_liveness = 2131558454;
        }
    }

    public static final class id {
        private id() {
        }

        public static final int eye_placeholder_anchor = 2131362025;
        public static final int guideline_bottom = 2131362065;
        public static final int guideline_left = 2131362066;
        public static final int guideline_right = 2131362067;
        public static final int guideline_top = 2131362068;
        public static final int instruction_anchor = 2131362097;
        public static final int preview = 2131362287;
        public static final int content;
        public static final int eye_placeholder;
        public static final int instruction;
        public static final int eye;
        public static final int target_eye_placeholder_anchor;

        static {
            content = 2131361954;
            eye_placeholder = 2131362024;
            instruction = 2131362096;
            eye = 2131362022;
            target_eye_placeholder_anchor = 2131362408;
        }
    }

    public static final class string {
        private string() {
        }

        public static final int dot_face_magnifeye_liveness_instruction_eye_centering;

        static {
            dot_face_magnifeye_liveness_instruction_eye_centering = 2131951758;
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int animation_zoom_eye;
        public static final int animation_zoom_eye_placeholder;

        static {
            animation_zoom_eye = 2131230879;
            animation_zoom_eye_placeholder = 2131230880;
        }
    }
}
