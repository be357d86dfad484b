package com.app.melvenia;

public final class R {

    private R() {}

    public static final class color {
        private color() {}
        public static int lightGrey  = 0x7f050038;
        public static int darkGrey   = 0x7f05002d;
        public static int appGreen   = 0x7f05001d;
        public static int black      = 0x7f050022;
        public static int white      = 0x7f05005f;
    }

    public static final class drawable {
        private drawable() {}
        public static int app_icon_without_bg = 0x7f070050;
        public static int app_icon            = 0x7f07004f;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0c001c;
    }

    public static final class style {
        private style() {}
        public static int Theme_App_Splash = 0x7f0d00ff;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f0f0000;
        public static int path_provider           = 0x7f0f0001;
    }
}
