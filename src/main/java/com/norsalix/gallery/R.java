package com.norsalix.gallery;

public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int launch_background = 0x7f0800b7;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_background = 0x7f0e0001;
        public static int ic_launcher_foreground = 0x7f0e0002;
        public static int ic_launcher_monochrome = 0x7f0e0003;
    }

    public static final class string {
        private string() {}

        public static int about = 0x7f10001b;
        public static int app_name = 0x7f100028;
        public static int auto_rotate = 0x7f100029;
        public static int back = 0x7f10002a;
        public static int bin_empty = 0x7f10002d;
        public static int bin_empty_text = 0x7f10002e;
        public static int camera_info = 0x7f100043;
        public static int cancel = 0x7f100044;
        public static int clear_selection = 0x7f100045;
        public static int date_taken = 0x7f10004b;
        public static int delete = 0x7f10004f;
        public static int delete_permanently = 0x7f100050;
        public static int details = 0x7f100051;
        public static int edit = 0x7f100053;
        public static int edit_media = 0x7f100054;
        public static int exclude_album = 0x7f100055;
        public static int excluded_folders = 0x7f100056;
        public static int excluded_folders_desc = 0x7f100057;
        public static int excluded_folders_empty_text = 0x7f100058;
        public static int favourites = 0x7f100087;
        public static int favourites_empty_text = 0x7f100088;
        public static int hidden_albums = 0x7f1000a3;
        public static int hidden_albums_empty_text = 0x7f1000a4;
        public static int hide_album = 0x7f1000a5;
        public static int item_count = 0x7f1000a9;
        public static int language = 0x7f1000aa;
        public static int language_desc = 0x7f1000ab;
        public static int licenses = 0x7f1000ac;
        public static int licenses_intro = 0x7f1000ad;
        public static int location = 0x7f1000ae;
        public static int locked_folder = 0x7f1000af;
        public static int locked_folder_auth_subtitle = 0x7f1000b0;
        public static int locked_folder_empty = 0x7f1000b1;
        public static int locked_folder_empty_text = 0x7f1000b2;
        public static int locked_folder_locked = 0x7f1000b3;
        public static int map_placeholder = 0x7f1000fc;
        public static int material_you = 0x7f100101;
        public static int material_you_desc = 0x7f100102;
        public static int more = 0x7f100103;
        public static int motion_photo = 0x7f100104;
        public static int move_to_locked = 0x7f100105;
        public static int move_to_locked_folder = 0x7f100106;
        public static int nav_albums = 0x7f100108;
        public static int nav_photos = 0x7f100109;
        public static int no_excluded_folders = 0x7f10010b;
        public static int no_favourites = 0x7f10010c;
        public static int no_hidden_albums = 0x7f10010d;
        public static int open_source_licenses = 0x7f100110;
        public static int pause = 0x7f100111;
        public static int play = 0x7f100112;
        public static int recycle_bin = 0x7f100116;
        public static int remove = 0x7f100117;
        public static int restore = 0x7f100118;
        public static int select_language = 0x7f10011d;
        public static int selected = 0x7f10011e;
        public static int selected_count = 0x7f10011f;
        public static int set_as_wallpaper = 0x7f100120;
        public static int settings = 0x7f100125;
        public static int share = 0x7f100126;
        public static int share_media = 0x7f100127;
        public static int start_at_albums = 0x7f10012a;
        public static int start_at_albums_desc = 0x7f10012b;
        public static int unhide = 0x7f100137;
        public static int unknown = 0x7f100138;
        public static int unlock = 0x7f100139;
        public static int unlock_with_biometrics = 0x7f10013a;
    }

    public static final class style {
        private style() {}

        public static int LaunchTheme = 0x7f1100c5;
        public static int NormalTheme = 0x7f1100c6;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f130000;
    }
}
