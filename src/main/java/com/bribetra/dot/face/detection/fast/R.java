package com.bribetra.dot.face.detection.fast;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int face_attribute_eye_status = 2131886081;
        public static final int face_attribute_eye_status_sha1 = 2131886082;
        public static final int face_attribute_glass_status = 2131886083;
        public static final int face_attribute_glass_status_sha1 = 2131886084;
        public static final int face_attribute_mouth_status = 2131886085;
        public static final int face_attribute_mouth_status_sha1 = 2131886086;
        public static final int face_detector_eye_validation = 2131886089;
        public static final int face_detector_eye_validation_sha1 = 2131886090;
        public static final int face_detector_face_regressor = 2131886091;
        public static final int face_detector_face_regressor_sha1 = 2131886092;
        public static final int face_detector_landmarks_fast = 2131886093;
        public static final int face_detector_landmarks_fast_sha1 = 2131886094;

        private raw() {
        }
    }
}
