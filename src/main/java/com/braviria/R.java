package com.braviria;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int braviria_activity_layout = 2131558435;
        public static int braviria_fragment_ads_layout = 2131558436;
        public static int braviria_web_view = 2131558437;

        private layout() {
        }
    }

    public static final class id {
        public static int content_frame = 2131362028;
        public static int root = 2131362567;
        public static int video_view = 2131362714;
        public static int video_view_group = 2131362715;
        public static int web_view = 2131362721;

        private id() {
        }
    }
}
