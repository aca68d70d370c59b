package id.selmelia.mobile;

/** Application resource IDs. */
public final class R {

    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f020004;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f040007;
        public static int icon = 0x7f040008;
        public static int malteng_logo = 0x7f040009;
        public static int sp = 0x7f040017;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int notification = 0x7f090000;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0a0001;
        public static int bansos_go_to_bps = 0x7f0a0002;
        public static int bansos_nik_label = 0x7f0a0003;
        public static int bansos_nik_placeholder = 0x7f0a0004;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_SelmeLiaMobile = 0x7f0b0008;

        private style() {
        }
    }
}
