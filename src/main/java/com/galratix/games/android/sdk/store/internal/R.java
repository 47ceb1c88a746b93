package com.galratix.games.android.sdk.store.internal;

public final class R {

    private R() {
        // no-op
    }

    public static final class color {
        public static int black = 0x7f050022;
        public static int light_gray = 0x7f050089;
        public static int white = 0x7f050333;

        private color() {
            // no-op
        }
    }

    public static final class dimen {
        public static int sdk_version_text_size = 0x7f060312;
        public static int splash_image_max_height = 0x7f060318;

        private dimen() {
            // no-op
        }
    }

    public static final class string {
        public static int error_application_info = 0x7f11004a;
        public static int error_dialog_button_label = 0x7f11004f;
        public static int error_dialog_button_retry_label = 0x7f110050;
        public static int error_dialog_title = 0x7f110051;
        public static int error_login_cancel = 0x7f110054;
        public static int error_login_failed = 0x7f110055;
        public static int error_profile_register_cancel = 0x7f110065;
        public static int error_user_info = 0x7f11006e;
        public static int sdk_version_label = 0x7f110109;
        public static int webview_title_payment = 0x7f11012a;

        private string() {
            // no-op
        }
    }
}
