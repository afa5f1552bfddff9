package com.bribetra.dot.ui;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int instruction_background = 2131230983;

        private drawable() {
        }
    }

    public static final class color {
        public static final int dot_detection_layer = 2131099799;

        public static final int dot_instruction_background = 2131099809;

        public static final int dot_instruction_candidate_selection_background = 2131099810;

        public static final int dot_instruction_text = 2131099811;

        public static final int dot_placeholder = 2131099812;

        public static final int dot_placeholder_candidate_selection = 2131099813;

        public static final int dot_placeholder_overlay = 2131099814;

        private color() {
        }
    }

    public static final class style {

        public static final int TextAppearance_Dot_Medium = 2132017639;

        public static final int TextAppearance_Dot_Medium_Instruction = 2132017640;

        private style() {
        }
    }
}
