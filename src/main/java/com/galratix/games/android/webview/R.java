package com.galratix.games.android.webview;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034146;
        public static int buttonNormal = 2131034178;
        public static int buttonPressed = 2131034179;
        public static int darkGray = 2131034198;
        public static int lightGray = 2131034248;
        public static int progressBar = 2131034889;
        public static int progressBarBackground = 2131034890;
        public static int white = 2131034931;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_progress_bar = 2131165306;
        public static int bg_web_view_button = 2131165307;
        public static int bg_web_view_title_bar = 2131165308;
        public static int ic_menu_close_clear_cancel = 2131165364;
    }

    public static final class id {
        private id() {}

        public static int btn_close = 2131230817;
        public static int title_holder = 2131231179;
        public static int title_layout = 2131231180;
        public static int title_progress = 2131231181;
        public static int txt_title = 2131231196;
        public static int web_view = 2131231229;
        public static int web_view_error_button_reload = 2131231230;
        public static int web_view_error_message = 2131231231;
        public static int web_view_error_page = 2131231232;
        public static int web_view_error_title = 2131231233;
    }

    public static final class layout {
        private layout() {}

        public static int activity_webview = 2131427361;
        public static int activity_webview_timeout = 2131427362;
    }

    public static final class string {
        private string() {}

        public static int web_view_error_button_reload = 2131820839;
        public static int web_view_error_message_timeout = 2131820840;
        public static int web_view_error_title_timeout = 2131820841;
    }
}
