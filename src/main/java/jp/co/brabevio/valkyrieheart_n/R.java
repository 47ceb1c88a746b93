package jp.co.brabevio.valkyrieheart_n;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name=0x7F110022;

        private string() {
        }
    }

    public static final class mipmap {
        public static int app_icon=0x7F0E0000;
        public static int app_icon_round=0x7F0E0001;
        public static int ic_launcher_background=0x7F0E0002;
        public static int ic_launcher_foreground=0x7F0E0003;

        private mipmap() {
        }
    }
}
