package com.galratix.games.android.sdk.basement;

public final class R {
    private R() {
        // Do Nothing
    }

    public static final class drawable {
        public static int dmmgames_logo = 2131165351;
        public static int fanza_games_logo = 2131165352;

        private drawable() {
            // Do Nothing
        }
    }

    public static final class color {
        public static int black = 2131034146;
        public static int light_gray = 2131034249;
        public static int white = 2131034931;

        private color() {
            // Do Nothing
        }
    }

    public static final class dimen {
        public static int sdk_version_text_size = 2131100434;
        public static int splash_image_max_height = 2131100440;

        private dimen() {
            // Do Nothing
        }
    }

    public static final class layout {
        public static int activity_logo = 2131427358;

        private layout() {
            // Do Nothing
        }
    }

    public static final class xml {
        public static int network_security_config = 2132017155;

        private xml() {
            // Do Nothing
        }
    }

    public static final class id {
        public static int splash_logo = 2131231125;
        public static int splash_sdk_version = 2131231126;

        private id() {
            // Do Nothing
        }
    }

    public static final class string {
        public static int error_application_info = 2131820618;
        public static int error_dialog_button_label = 2131820623;
        public static int error_dialog_button_retry_label = 2131820624;
        public static int error_dialog_title = 2131820625;
        public static int error_feature_not_available = 2131820626;
        public static int error_login_cancel = 2131820628;
        public static int error_login_failed = 2131820629;
        public static int error_profile_register_cancel = 2131820645;
        public static int error_user_create = 2131820653;
        public static int error_user_info = 2131820654;
        public static int logout_dialog_button_no = 2131820678;
        public static int logout_dialog_button_yes = 2131820679;
        public static int logout_dialog_title = 2131820680;
        public static int sdk_version_label = 2131820809;
        public static int webview_title_payment = 2131820842;

        private string() {
            // Do Nothing
        }
    }
}
