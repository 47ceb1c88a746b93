package com.galratix.games.android.download;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static int file_download_cancelled = 2131820661;
        public static int file_download_completed = 2131820662;
        public static int file_download_damaged_file = 2131820663;
        public static int file_download_failed = 2131820664;
        public static int file_download_network_error = 2131820665;
        public static int file_download_started = 2131820666;
        public static int file_download_storage_shortage = 2131820667;
        public static int file_download_system_error = 2131820668;
    }

    public static final class xml {

        private xml() {
        }

        public static int dmm_games_download_paths = 2132017153;
    }
}
