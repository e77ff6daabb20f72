package com.evrotia.goscreenlock.theme.duck;

public final class R {
    public static final class array {
        public static final int abbweek = 2131099651;
        public static final int arry_months = 2131099655;
        public static final int detail_preview = 2131099649;
        public static final int notification_default_sms_array = 2131099653;
        public static final int notification_full_sms_array = 2131099654;
        public static final int notifiction_dialers_array = 2131099652;
        public static final int package_files = 2131099648;
        public static final int week = 2131099650;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int alarm = 2130837504;
        public static final int bg = 2130837505;
        public static final int bubble_1 = 2130837506;
        public static final int bubble_2 = 2130837507;
        public static final int bubble_3 = 2130837508;
        public static final int car = 2130837509;
        public static final int car_1 = 2130837510;
        public static final int car_2 = 2130837511;
        public static final int charge = 2130837512;
        public static final int charge_1 = 2130837513;
        public static final int charge_2 = 2130837514;
        public static final int charge_3 = 2130837515;
        public static final int charge_4 = 2130837516;
        public static final int charge_5 = 2130837517;
        public static final int icon = 2130837518;
        public static final int list_item_selector = 2130837519;
        public static final int list_selector_background_pressed = 2130837520;
        public static final int miss_phone = 2130837521;
        public static final int time_0 = 2130837522;
        public static final int time_1 = 2130837523;
        public static final int time_2 = 2130837524;
        public static final int time_3 = 2130837525;
        public static final int time_4 = 2130837526;
        public static final int time_5 = 2130837527;
        public static final int time_6 = 2130837528;
        public static final int time_7 = 2130837529;
        public static final int time_8 = 2130837530;
        public static final int time_9 = 2130837531;
        public static final int time_am = 2130837532;
        public static final int time_am_cn = 2130837533;
        public static final int time_dot = 2130837534;
        public static final int time_pm = 2130837535;
        public static final int time_pm_cn = 2130837536;
        public static final int unread_sms = 2130837537;
    }
    public static final class id {
        public static final int app_icon = 2131296259;
        public static final int app_label = 2131296260;
        public static final int checkbox = 2131296261;
        public static final int list = 2131296256;
        public static final int no = 2131296258;
        public static final int yes = 2131296257;
    }
    public static final class layout {
        public static final int applist_multiple = 2130903040;
        public static final int lockscreen = 2130903041;
        public static final int multi_choice_item = 2130903042;
        public static final int report = 2130903043;
    }
    public static final class raw {
        public static final int classes = 2131034112;
        public static final int gesture = 2131034113;
        public static final int preview_1 = 2131034114;
        public static final int preview_2 = 2131034115;
        public static final int preview_3 = 2131034116;
        public static final int preview_4 = 2131034117;
        public static final int thumb = 2131034118;
        public static final int uid = 2131034119;
    }
    public static final class string {
        public static final int app_name = 2131165184;
        public static final int architecture = 2131165192;
        public static final int author = 2131165189;
        public static final int battery_charge = 2131165206;
        public static final int battery_full = 2131165205;
        public static final int battery_low = 2131165207;
        public static final int browser = 2131165236;
        public static final int camera = 2131165234;
        public static final int cancle = 2131165230;
        public static final int charge = 2131165200;
        public static final int charge_finish = 2131165199;
        public static final int charge_now = 2131165198;
        public static final int day_of_week_long_friday = 2131165219;
        public static final int day_of_week_long_monday = 2131165215;
        public static final int day_of_week_long_saturday = 2131165220;
        public static final int day_of_week_long_sunday = 2131165214;
        public static final int day_of_week_long_thursday = 2131165218;
        public static final int day_of_week_long_tuesday = 2131165216;
        public static final int day_of_week_long_wednesday = 2131165217;
        public static final int day_of_week_medium_friday = 2131165226;
        public static final int day_of_week_medium_monday = 2131165222;
        public static final int day_of_week_medium_saturday = 2131165227;
        public static final int day_of_week_medium_sunday = 2131165221;
        public static final int day_of_week_medium_thursday = 2131165225;
        public static final int day_of_week_medium_tuesday = 2131165223;
        public static final int day_of_week_medium_wednesday = 2131165224;
        public static final int dialog_message = 2131165187;
        public static final int dialog_title = 2131165186;
        public static final int email = 2131165190;
        public static final int finish = 2131165229;
        public static final int hasMusic = 2131165196;
        public static final int hasSetting = 2131165208;
        public static final int homepage = 2131165191;
        public static final int isapp = 2131165193;
        public static final int iscustombg = 2131165194;
        public static final int list_of_applications = 2131165228;
        public static final int loading_app = 2131165231;
        public static final int message = 2131165204;
        public static final int messaging = 2131165237;
        public static final int next = 2131165197;
        public static final int ok = 2131165185;
        public static final int overflow_tip = 2131165233;
        public static final int phone = 2131165235;
        public static final int restart_on_replaced = 2131165195;
        public static final int ring_unlock = 2131165201;
        public static final int saving_app = 2131165232;
        public static final int server_begin_download = 2131165209;
        public static final int server_download_fail = 2131165211;
        public static final int server_download_file_name = 2131165213;
        public static final int server_download_finish = 2131165210;
        public static final int server_downloading = 2131165212;
        public static final int theme_name = 2131165188;
        public static final int unlock = 2131165238;
        public static final int unlock_A = 2131165202;
        public static final int unlock_B = 2131165203;
    }
    public static final class style {
        public static final int AppTheme = 2131230720;
    }
    public static final class xml {
        public static final int config = 2130968576;
    }
}
