package com.garlavo.notification;

public final class R {

    public static final class string {
        public static final int common_google_play_services_notification_needs_installation_title = 0x7f0f0052;
        public static final int notifications_name_game_2nd_half = 0x7f0f006b;
        public static final int notifications_name_game_final = 0x7f0f006c;
        public static final int notifications_name_game_half_end = 0x7f0f006d;
        public static final int notifications_name_game_ot_2nd_half = 0x7f0f006e;
        public static final int notifications_name_game_ot_half_end = 0x7f0f006f;
        public static final int notifications_name_game_ot_start = 0x7f0f0070;
        public static final int notifications_name_game_so_start = 0x7f0f0071;
        public static final int notifications_name_game_start = 0x7f0f0072;
        public static final int notifications_name_game_start_ot = 0x7f0f0073;
        public static final int notifications_name_game_tune_in = 0x7f0f0074;
        public static final int notifications_name_half_time_ot = 0x7f0f0075;
    }


    public static final class drawable {
        public static final int icon_push_notification_large = 0x7f0700a1;
        public static final int icon_push_notification_larger_icon = 0x7f0700a2;
        public static final int icon_push_notification_small = 0x7f0700a3;
        public static final int icon_push_notification_small_icon = 0x7f0700a4;
    }

}
