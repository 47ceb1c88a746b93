package com.galratix.games.android.auth.sandbox;

public final class R {

    private R() {}

    public static final class anim {
        public static int activity_close_enter=0x7f01000c;
        public static int activity_close_exit=0x7f01000d;
        public static int activity_open_enter=0x7f01000e;
        public static int activity_open_exit=0x7f01000f;

        private anim() {}
    }

    public static final class color {
        public static int black=0x7f050022;
        public static int red=0x7f05030b;

        private color() {}
    }

    public static final class drawable {
        public static int sandbox_bg_hl=0x7f070105;
        public static int sandbox_bg_lineshadow=0x7f070106;
        public static int sandbox_bg_loginarea=0x7f070107;
        public static int sandbox_bt_login=0x7f070108;
        public static int sandbox_bt_login_on=0x7f070109;
        public static int sandbox_btn_login=0x7f07010a;
        public static int sandbox_chk_bg_mylibrary=0x7f07010b;
        public static int sandbox_list_checkbox=0x7f07010c;
        public static int sandbox_list_checkbox_on=0x7f07010d;
        public static int sandbox_txt_copyright=0x7f07010e;

        private drawable() {}
    }

    public static final class id {
        public static int closebutton=0x7f080073;
        public static int loginAnnounce=0x7f0800ee;
        public static int loginArea=0x7f0800ef;
        public static int loginButton=0x7f0800f0;
        public static int loginChkSaveId=0x7f0800f1;
        public static int loginCopyright=0x7f0800f2;
        public static int loginId=0x7f0800f3;
        public static int loginLineShadow=0x7f0800f4;
        public static int loginPassword=0x7f0800f5;
        public static int title=0x7f0801c9;

        private id() {}
    }

    public static final class layout {
        public static int sandbox_login=0x7f0b0078;

        private layout() {}
    }

    public static final class string {
        public static int activity_animation_duration=0x7f110020;
        public static int error_network_message=0x7f110058;
        public static int error_system_message=0x7f110069;
        public static int sandbox_dialog_msg_loading=0x7f1100f4;
        public static int sandbox_dialog_msg_logout=0x7f1100f5;
        public static int sandbox_dialog_title_logout=0x7f1100f6;
        public static int sandbox_error_grade_check_guest=0x7f1100f7;
        public static int sandbox_error_grade_check_member=0x7f1100f8;
        public static int sandbox_error_grade_check_title=0x7f1100f9;
        public static int sandbox_error_network_message=0x7f1100fa;
        public static int sandbox_error_system_message=0x7f1100fb;
        public static int sandbox_guest_login_announce=0x7f1100fc;
        public static int sandbox_login_announce=0x7f1100fd;
        public static int sandbox_login_btn_close=0x7f1100fe;
        public static int sandbox_login_empty=0x7f1100ff;
        public static int sandbox_login_error=0x7f110100;
        public static int sandbox_login_id_guide=0x7f110101;
        public static int sandbox_login_id_hint=0x7f110102;
        public static int sandbox_login_img_description=0x7f110103;
        public static int sandbox_login_pw_guide=0x7f110104;
        public static int sandbox_login_pw_hint=0x7f110105;
        public static int sandbox_login_save_id=0x7f110106;
        public static int sandbox_login_save_pass=0x7f110107;
        public static int sandbox_login_title=0x7f110108;

        private string() {}
    }

    public static final class style {
        public static int Animation=0x7f120002;
        public static int Animation_Activity=0x7f120003;
        public static int AppTheme=0x7f12000b;
        public static int MainMenuTheme=0x7f120121;
        public static int portal_check_tx_middle=0x7f12045e;

        private style() {}
    }
}
