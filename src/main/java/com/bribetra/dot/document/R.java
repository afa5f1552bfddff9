package com.bribetra.dot.document;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int content = 2131361954;

        public static final int instruction = 2131362096;

        public static final int preview = 2131362287;

        private id() {
        }
    }

    public static final class layout {
        public static final int fragment_document_auto_capture = 2131558460;

        private layout() {
        }
    }

    public static final class raw {
        public static final int features_mrz_alphabet_mrz = 2131886097;

        public static final int sequencer_mrz_wild_alphabet_mrz = 2131886102;

        private raw() {
        }
    }

    public static final class string {
        public static final int dot_document_auto_capture_instruction_brightness_too_high = 2131951726;

        public static final int dot_document_auto_capture_instruction_brightness_too_low = 2131951727;

        public static final int dot_document_auto_capture_instruction_candidate_selection = 2131951728;

        public static final int dot_document_auto_capture_instruction_document_does_not_fit_placeholder = 2131951729;

        public static final int dot_document_auto_capture_instruction_document_not_detected = 2131951730;

        public static final int dot_document_auto_capture_instruction_document_out_of_bounds = 2131951731;

        public static final int dot_document_auto_capture_instruction_hotspots_score_too_high = 2131951732;

        public static final int dot_document_auto_capture_instruction_mrz_not_valid = 2131951733;

        public static final int dot_document_auto_capture_instruction_sharpness_too_low = 2131951734;

        public static final int dot_document_auto_capture_instruction_size_too_small = 2131951735;

        private string() {
        }
    }
}
