package com.bribetra.dot.face;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static final int dot_eye_gaze_liveness_background = 2131099800;

    public static final int dot_face_auto_capture_background_overlay = 2131099801;

    public static final int dot_face_auto_capture_circle_outline = 2131099802;

    public static final int dot_face_auto_capture_circle_outline_stay_still = 2131099803;

    public static final int dot_face_auto_capture_instruction_text = 2131099804;

    public static final int dot_face_auto_capture_instruction_text_background = 2131099805;

    public static final int dot_face_auto_capture_instruction_text_background_stay_still = 2131099806;

    public static final int dot_face_auto_capture_instruction_text_stay_still = 2131099807;

    public static final int dot_face_auto_capture_tracking_circle_outline = 2131099808;
  }

  public static final class drawable {

    private drawable() {}

    public static final int animation_smile = 2131230878;

    public static final int avd_done_big = 2131230881;

    public static final int eye_gaze_liveness_object = 2131230943;

    public static final int face_auto_capture_instruction_background = 2131230944;

    public static final int face_auto_capture_instruction_background_stay_still = 2131230945;

    public static final int ic_done_big = 2131230961;
  }

  public static final class id {

    private id() {}

    public static final int content = 2131361954;

    public static final int eye_gaze_liveness_fragment_container = 2131362023;

    public static final int instruction = 2131362096;

    public static final int instruction_anchor = 2131362097;

    public static final int instruction_image = 2131362098;

    public static final int instruction_text = 2131362099;

    public static final int preview = 2131362287;

    public static final int preview_overlay = 2131362288;
  }

  public static final class layout {

    private layout() {}

    public static final int fragment_eye_gaze_liveness = 2131558461;

    public static final int fragment_face_auto_capture = 2131558462;

    public static final int fragment_face_simple_capture = 2131558463;

    public static final int fragment_smile_liveness = 2131558468;
  }

  public static final class string {

    private string() {}

    public static final int dot_eye_gaze_liveness_instruction_face_not_present = 2131951736;

    public static final int dot_eye_gaze_liveness_instruction_face_too_close = 2131951737;

    public static final int dot_eye_gaze_liveness_instruction_face_too_far = 2131951738;

    public static final int dot_eye_gaze_liveness_instruction_lighting = 2131951739;

    public static final int dot_eye_gaze_liveness_instruction_watch_object = 2131951740;

    public static final int dot_face_auto_capture_instruction_background_nonuniform = 2131951741;

    public static final int dot_face_auto_capture_instruction_candidate_selection = 2131951742;

    public static final int dot_face_auto_capture_instruction_expression_neutral_too_high = 2131951743;

    public static final int dot_face_auto_capture_instruction_expression_neutral_too_low = 2131951744;

    public static final int dot_face_auto_capture_instruction_eye_status_low = 2131951745;

    public static final int dot_face_auto_capture_instruction_face_centering = 2131951746;

    public static final int dot_face_auto_capture_instruction_face_not_present = 2131951747;

    public static final int dot_face_auto_capture_instruction_face_too_close = 2131951748;

    public static final int dot_face_auto_capture_instruction_face_too_far = 2131951749;

    public static final int dot_face_auto_capture_instruction_glasses_present = 2131951750;

    public static final int dot_face_auto_capture_instruction_lighting = 2131951751;

    public static final int dot_face_auto_capture_instruction_mask_present = 2131951752;

    public static final int dot_face_auto_capture_instruction_mouth_status_low = 2131951753;

    public static final int dot_face_auto_capture_instruction_pitch_too_high = 2131951754;

    public static final int dot_face_auto_capture_instruction_pitch_too_low = 2131951755;

    public static final int dot_face_auto_capture_instruction_yaw_too_left = 2131951756;

    public static final int dot_face_auto_capture_instruction_yaw_too_right = 2131951757;
  }
}
