/*
 * Holds the dotted names IFACE_GetParam and IFACE_SetParam take as paramName; name() gives the
 * Java constant, such as FACE_CROP_METHOD, while toString gives face.crop_method, the only form
 * the engine reads. FACE_CROP_METHOD, FACEDET_SPEED_ACCURACY_MODE, FACETMPLEXT_SPEED_ACCURACY_MODE
 * and TRACK_TRACKING_MODE have their own value enums; the rest take other text.
 */
package com.bribetra.iface.enums;

/**
 * Parameters of a face handler or track handler, by the names the engine reads.
 */
public enum Parameter {

    FACE_CROP_METHOD("face.crop_method"),
    FACE_DET_MAX_IMAGE_SIZE("face.det_max_image_size"),
    FACEDET_SPEED_ACCURACY_MODE("facedet.speed_accuracy_mode"),
    FACEDET_CONFIDENCE_THRESHOLD("facedet.confidence_threshold"),
    FACETMPLEXT_SPEED_ACCURACY_MODE("facetmplext.speed_accuracy_mode"),
    MIN_BG_RATIO("face.min_bg_ratio"),
    TRACK_MIN_OBJECT_SIZE("track.min_object_size"),
    TRACK_MAX_OBJECT_SIZE("track.max_object_size"),
    TRACK_DISCOVERY_FREQUENCE_MS("track.discovery_frequence_ms"),
    TRACK_DEEP_TRACK("track.deep_track"),
    TRACK_TRACKING_MODE("track.tracking_mode"),
    TRACK_MIN_DOT_POSITION_COUNT("track.min_dot_position_count");

    private final String value;

    Parameter(final String value) {
        this.value = value;
    }

    /**
     * The name (or value) as the engine reads it.
     */
    @Override
    public String toString() {
        return value;
    }
}
