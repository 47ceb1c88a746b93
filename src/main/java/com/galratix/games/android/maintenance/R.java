package com.galratix.games.android.maintenance;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static int maintenance_dialog_background_color = 2131034662;
        public static int maintenance_dialog_button_text_color = 2131034663;
        public static int maintenance_dialog_message_text_color = 2131034664;
        public static int maintenance_dialog_title_text_color = 2131034665;
    }

    public static final class dimen {

        private dimen() {
        }

        public static int maintenance_dialog_button_height = 2131100173;
        public static int maintenance_dialog_button_text_size = 2131100174;
        public static int maintenance_dialog_horizontal_padding = 2131100175;
        public static int maintenance_dialog_message_bottom_margin = 2131100176;
        public static int maintenance_dialog_message_text_size = 2131100177;
        public static int maintenance_dialog_title_bottom_margin = 2131100178;
        public static int maintenance_dialog_title_text_size = 2131100179;
        public static int maintenance_dialog_vertical_padding = 2131100180;
    }

    public static final class id {

        private id() {
        }

        public static int maintenance_button = 2131230967;
        public static int maintenance_message = 2131230968;
        public static int maintenance_scroll_view = 2131230969;
        public static int maintenance_title = 2131230970;
    }

    public static final class layout {

        private layout() {
        }

        public static int dialog_maintenance = 2131427381;
    }

    public static final class string {

        private string() {
        }

        public static int maintenance_dialog_button = 2131820696;
        public static int maintenance_dialog_default_title = 2131820697;
    }
}
