/*
 * Holds Android resource identifiers for view ids and layouts, grouped into the nested id and
 * layout classes. The private constructors stop any of the three classes from being instantiated.
 * The values must match the resources packaged with the app.
 */
package com.braviria;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int content_frame = 2131362066;
        public static final int root = 2131362760;
        public static final int video_view = 2131363096;
        public static final int web_view = 2131363130;

        private id() {
        }
    }

    public static final class layout {
        public static final int braviria_activity_layout = 2131558436;
        public static final int braviria_fragment_ads_layout = 2131558437;
        public static final int braviria_web_view = 2131558438;

        private layout() {
        }
    }
}
