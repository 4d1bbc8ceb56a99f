/*
 * Holds integer resource identifiers grouped into two holder classes that cannot be instantiated.
 * MraidClient reads mraid_client as its view tag key, and MraidWebViewClient reads nimbus_mraid_js
 * to fetch the bridge script.
 */
package com.valtator.mraid;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class CommonIds {
        public static final int content_type;
        /**
         * String resource holding the bridge script that MraidWebViewClient serves for mraid.js.
         */
        public static final int nimbus_mraid_js;
        public static final int status_bar_notification_info_overflow;

        static {
            content_type = 2131755103;
            nimbus_mraid_js = 2131755362;
            status_bar_notification_info_overflow = 2131755415;
        }

        private CommonIds() {
        }
    }

    public static final class ViewIds {
        public static final int action_container;
        public static final int action_divider;
        public static final int action_image;
        public static final int action_text;
        public static final int actions;
        public static final int async;
        public static final int blocking;
        public static final int chronometer;
        public static final int forever;
        public static final int icon;
        public static final int icon_group;
        public static final int info;
        public static final int italic;
        public static final int line1, line3;
        /**
         * Tag key under which MraidClient.from stores the client on a WebView. setTag(int, Object)
         * accepts only application resource ids as keys.
         */
        public static final int mraid_client;
        public static final int normal;
        public static final int notification_background, notification_main_column_container;
        public static final int notification_main_column;
        public static final int right_icon, right_side;
        public static final int tag_transition_group;
        public static final int tag_unhandled_key_event_manager;
        public static final int tag_unhandled_key_listeners;
        public static final int text;
        public static final int text2;
        public static final int time;
        public static final int title;

        static {
            mraid_client = 2131296615;
            action_container = 2131296270;
            action_divider = 2131296272;
            action_image = 2131296273;
            action_text = 2131296280;
            actions = 2131296281;
            async = 2131296291;
            blocking = 2131296297;
            chronometer = 2131296318;
            forever = 2131296393;
            icon = 2131296471;
            icon_group = 2131296472;
            info = 2131296476;
            italic = 2131296485;
            line1 = 2131296497;
            line3 = 2131296498;
            normal = 2131296631;
            notification_background = 2131296632;
            notification_main_column = 2131296634;
            notification_main_column_container = 2131296635;
            right_icon = 2131296663;
            right_side = 2131296664;
            tag_transition_group = 2131296747;
            tag_unhandled_key_event_manager = 2131296748;
            tag_unhandled_key_listeners = 2131296749;
            text = 2131296750;
            text2 = 2131296751;
            time = 2131296759;
            title = 2131296760;
        }

        private ViewIds() {
        }
    }
}
