package com.xiaomi.mihome.sdk;

public final class R {
    public static final class anim {
        public static final int dialog_enter = 2130968577;
        public static final int dialog_exit = 2130968578;
        public static final int disappear = 2130968580;
        public static final int rotate_180 = 2130968588;
        public static final int rotate_back_180 = 2130968589;
        public static final int show = 2130968591;
    }

    public static final class attr {
        public static final int scroll_bar_id = 2130771968;
    }

    public static final class color {
        public static final int black = 2131165184;
        public static final int class_A = 2131165186;
        public static final int class_B = 2131165187;
        public static final int class_D = 2131165188;
        public static final int class_E = 2131165189;
        public static final int class_R = 2131165195;
        public static final int class_T = 2131165190;
        public static final int class_U = 2131165191;
        public static final int class_V = 2131165192;
        public static final int class_W = 2131165193;
        public static final int class_X = 2131165194;
        public static final int class_text_1 = 2131165196;
        public static final int class_text_10 = 2131165205;
        public static final int class_text_11 = 2131165206;
        public static final int class_text_12 = 2131165207;
        public static final int class_text_13 = 2131165208;
        public static final int class_text_14 = 2131165209;
        public static final int class_text_15 = 2131165210;
        public static final int class_text_16 = 2131165211;
        public static final int class_text_17 = 2131165212;
        public static final int class_text_18 = 2131165213;
        public static final int class_text_19 = 2131165214;
        public static final int class_text_2 = 2131165197;
        public static final int class_text_20 = 2131165215;
        public static final int class_text_21 = 2131165216;
        public static final int class_text_22 = 2131165217;
        public static final int class_text_23 = 2131165218;
        public static final int class_text_24 = 2131165219;
        public static final int class_text_3 = 2131165198;
        public static final int class_text_4 = 2131165199;
        public static final int class_text_5 = 2131165200;
        public static final int class_text_6 = 2131165201;
        public static final int class_text_7 = 2131165202;
        public static final int class_text_8 = 2131165203;
        public static final int class_text_9 = 2131165204;
        public static final int common_button = 2131165338;
        public static final int white = 2131165185;
    }

    public static final class dimen {
        public static final int alertdialog_button_panel_padding_horizontal = 2131230731;
        public static final int alertdialog_button_panel_padding_vertical = 2131230730;
        public static final int alertdialog_button_text_size = 2131230732;
        public static final int alertdialog_content_margin = 2131230733;
        public static final int alertdialog_content_panel_margin_bottom = 2131230727;
        public static final int alertdialog_content_panel_message_padding = 2131230728;
        public static final int alertdialog_custom_panel_padding_bottom = 2131230729;
        public static final int alertdialog_top_indent = 2131230724;
        public static final int alertdialog_top_panel_margin_bottom = 2131230725;
        public static final int alertdialog_top_panel_padding = 2131230726;
        public static final int edit_text_padding_horizontal = 2131230722;
        public static final int font_size_0 = 2131230734;
        public static final int font_size_1 = 2131230735;
        public static final int font_size_11sp = 2131230749;
        public static final int font_size_12sp = 2131230748;
        public static final int font_size_13sp = 2131230747;
        public static final int font_size_14sp = 2131230746;
        public static final int font_size_15sp = 2131230745;
        public static final int font_size_2 = 2131230736;
        public static final int font_size_22sp = 2131230744;
        public static final int font_size_23sp = 2131230751;
        public static final int font_size_24sp = 2131230752;
        public static final int font_size_3 = 2131230737;
        public static final int font_size_32sp = 2131230743;
        public static final int font_size_36sp = 2131230741;
        public static final int font_size_4 = 2131230738;
        public static final int font_size_48sp = 2131230742;
        public static final int font_size_5 = 2131230739;
        public static final int font_size_6 = 2131230740;
        public static final int font_size_9sp = 2131230750;
        public static final int pull_down_header_height = 2131230721;
        public static final int pull_down_refresh_threshold = 2131230720;
        public static final int title_bar_top_padding = 2131230753;
        public static final int toggle_password_margin_horizontal = 2131230723;
    }

    public static final class drawable {
        public static final int circle_progressbar_indeterminate_drawable = 2130837744;
        public static final int common_btn_left = 2130837747;
        public static final int common_btn_left_normal = 2130837748;
        public static final int common_btn_left_pressed = 2130837749;
        public static final int common_btn_normal = 2130837750;
        public static final int common_btn_pressed_dialog = 2130837751;
        public static final int common_btn_right = 2130837752;
        public static final int common_btn_right_normal = 2130837753;
        public static final int common_btn_right_pressed = 2130837754;
        public static final int common_btn_white_disable = 2130837755;
        public static final int common_button = 2130837756;
        public static final int common_loading_circle = 2130837758;
        public static final int common_refresh_arrow = 2130837759;
        public static final int connection_failed = 2130837764;
        public static final int connection_success = 2130837765;
        public static final int family_input_view = 2130837798;
        public static final int ic_launcher = 2130837826;
        public static final int kuailian_arrow_down = 2130837951;
        public static final int kuailian_check_icon = 2130837952;
        public static final int kuailian_check_icon_normal = 2130837953;
        public static final int kuailian_check_icon_selected = 2130837954;
        public static final int kuailian_failed_icon = 2130837955;
        public static final int kuailian_icon_cloud = 2130837956;
        public static final int kuailian_icon_password_invisible = 2130837957;
        public static final int kuailian_icon_password_visible = 2130837958;
        public static final int kuailian_miio_icon = 2130837959;
        public static final int kuailian_phone_icon = 2130837960;
        public static final int kuailian_progress_filled = 2130837961;
        public static final int kuailian_progress_filled_not = 2130837962;
        public static final int kuailian_router_icon = 2130837963;
        public static final int kuailian_success_icon = 2130837964;
        public static final int kuailian_toggle_button_password = 2130837965;
        public static final int kuailian_toggle_button_password_icon = 2130837966;
        public static final int kuailian_wifi_icon = 2130837967;
        public static final int wifi_strength_1 = 2130838254;
        public static final int wifi_strength_2 = 2130838255;
        public static final int wifi_strength_3 = 2130838256;
        public static final int wifi_strength_4 = 2130838257;
        public static final int wifi_strength_5 = 2130838258;
    }

    public static final class id {
        public static final int bind = 2131427894;
        public static final int bind_device = 2131427885;
        public static final int buttons = 2131427880;
        public static final int cancel_btn = 2131427684;
        public static final int center_icon_view = 2131427672;
        public static final int center_result_view = 2131427673;
        public static final int check_box_save_passwd = 2131427669;
        public static final int conn_wifi_list = 2131428015;
        public static final int connect = 2131427883;
        public static final int connecting_main_sub_title = 2131427676;
        public static final int connecting_main_title = 2131427675;
        public static final int connecting_progress = 2131427679;
        public static final int device_list = 2131427884;
        public static final int did = 2131427892;
        public static final int empty_view = 2131427855;
        public static final int fetch_token = 2131427888;
        public static final int final_step = 2131427682;
        public static final int finish_error_btn_container = 2131427683;
        public static final int finish_success_btn = 2131427686;
        public static final int finish_title = 2131427687;
        public static final int fouth_step = 2131427677;
        public static final int get_new_device = 2131427887;
        public static final int img_bkg = 2131427853;
        public static final int info_bar = 2131427879;
        public static final int input_view_margin = 2131427662;
        public static final int is_online = 2131427891;
        public static final int kuailian_common_icon = 2131427658;
        public static final int kuailian_common_main_sub_title = 2131427660;
        public static final int kuailian_common_main_title = 2131427659;
        public static final int kuailian_progress = 2131427678;
        public static final int kuailianing_main_sub_title = 2131427681;
        public static final int kuailianing_main_title = 2131427680;
        public static final int left_icon_view = 2131427671;
        public static final int login = 2131427881;
        public static final int login_wifi_ssid_chooser = 2131427663;
        public static final int model = 2131427890;
        public static final int name = 2131427889;
        public static final int next_btn = 2131427688;
        public static final int pull_header = 2131427852;
        public static final int pull_header_container = 2131427854;
        public static final int pull_header_indc = 2131427857;
        public static final int pull_header_prog = 2131427856;
        public static final int pull_header_txt = 2131427859;
        public static final int pull_header_txt_container = 2131427858;
        public static final int pull_header_txt_line2 = 2131427860;
        public static final int refresh = 2131427882;
        public static final int rename = 2131427896;
        public static final int retry_btn = 2131427685;
        public static final int right_icon_view = 2131427674;
        public static final int rpcRemote = 2131427893;
        public static final int searching_text = 2131427664;
        public static final int second_step = 2131427661;
        public static final int security_name = 2131427645;
        public static final int third_step = 2131427670;
        public static final int title = 2131427447;
        public static final int top_view = 2131427656;
        public static final int top_view_margin = 2131427657;
        public static final int unbind = 2131427895;
        public static final int unbind_device = 2131427886;
        public static final int unconn_wifi_list = 2131428016;
        public static final int wifi_list_scroll_view = 2131428014;
        public static final int wifi_name = 2131427644;
        public static final int wifi_name_container = 2131427643;
        public static final int wifi_password_editor = 2131427668;
        public static final int wifi_password_toggle = 2131427667;
        public static final int wifi_refresh_container = 2131428013;
        public static final int wifi_setting_pass_container = 2131427666;
        public static final int wifi_signal_level = 2131427642;
        public static final int wifi_ssid_toggle = 2131427665;
    }

    public static final class layout {
        public static final int conn_wifi_item = 2130903115;
        public static final int device_connection = 2130903119;
        public static final int pull_header = 2130903188;
        public static final int sample_activity_main = 2130903194;
        public static final int sample_device_list_item = 2130903195;
        public static final int wifi_list = 2130903240;
    }

    public static final class string {
        public static final int action_settings = 2131296260;
        public static final int app_name = 2131296256;
        public static final int code_token = 2131296262;
        public static final int common_cancel = 2131296275;
        public static final int common_complete = 2131296274;
        public static final int common_device_name = 2131296278;
        public static final int common_next_step = 2131296277;
        public static final int common_retry = 2131296276;
        public static final int connect = 2131296259;
        public static final int get_wifi_scan_result_error = 2131296292;
        public static final int getcode = 2131296267;
        public static final int gettoken = 2131296268;
        public static final int hello_world = 2131296261;
        public static final int kualian_conn_title = 2131296307;
        public static final int kualian_unconn_title = 2131296308;
        public static final int kuailian_cancel = 2131296320;
        public static final int kuailian_complete = 2131296304;
        public static final int kuailian_connectting_cloud = 2131296306;
        public static final int kuailian_connectting_router = 2131296305;
        public static final int kuailian_fail_auth = 2131296326;
        public static final int kuailian_fail_connect = 2131296325;
        public static final int kuailian_fail_dhcp = 2131296324;
        public static final int kuailian_failed = 2131296298;
        public static final int kuailian_failed_phone_router = 2131296302;
        public static final int kuailian_failed_result = 2131296299;
        public static final int kuailian_finish_now = 2131296300;
        public static final int kuailian_get_error_help = 2131296303;
        public static final int kuailian_main_title_1 = 2131296280;
        public static final int kuailian_main_title_2 = 2131296282;
        public static final int kuailian_main_title_3 = 2131296284;
        public static final int kuailian_main_title_4 = 2131296289;
        public static final int kuailian_network_error = 2131296317;
        public static final int kuailian_network_slow = 2131296318;
        public static final int kuailian_network_test = 2131296316;
        public static final int kuailian_no_passwd = 2131296310;
        public static final int kuailian_retry_network = 2131296319;
        public static final int kuailian_save_passwd = 2131296309;
        public static final int kuailian_still_connect = 2131296295;
        public static final int kuailian_sub_main_device_count = 2131296293;
        public static final int kuailian_sub_main_device_finish = 2131296294;
        public static final int kuailian_sub_main_title_1 = 2131296281;
        public static final int kuailian_sub_main_title_2 = 2131296283;
        public static final int kuailian_sub_main_title_3_1 = 2131296285;
        public static final int kuailian_sub_main_title_3_2 = 2131296286;
        public static final int kuailian_sub_main_title_3_3 = 2131296287;
        public static final int kuailian_sub_main_title_3_4 = 2131296288;
        public static final int kuailian_sub_main_title_4 = 2131296296;
        public static final int kuailian_success = 2131296297;
        public static final int kuailian_success_phone_router = 2131296301;
        public static final int kuailian_uap_state_1 = 2131296321;
        public static final int kuailian_uap_state_2 = 2131296322;
        public static final int kuailian_uap_state_3 = 2131296323;
        public static final int kuailian_unconn_reason = 2131296312;
        public static final int kuailian_unsafe_wifi = 2131296313;
        public static final int kuailian_unsafe_wifi_content = 2131296314;
        public static final int kuailian_unsafe_wifi_content_1 = 2131296315;
        public static final int kuailian_wifi_security_type = 2131296311;
        public static final int login = 2131296257;
        public static final int login_password_hint = 2131296290;
        public static final int profile = 2131296265;
        public static final int pull_down_refresh = 2131296271;
        public static final int refresg_token = 2131296263;
        public static final int refresh = 2131296258;
        public static final int refreshing = 2131296273;
        public static final int relation = 2131296266;
        public static final int release_to_refresh = 2131296272;
        public static final int saveResult = 2131296270;
        public static final int test_mac = 2131296264;
        public static final int title_activity_helper_activity_for_get_token_ut = 2131296269;
        public static final int wifi_rescan_wifi = 2131296291;
        public static final int wifi_save_passwd = 2131296333;
        public static final int wifi_setting_choose = 2131296279;
        public static final int wifi_setting_connect = 2131296331;
        public static final int wifi_setting_connectting = 2131296332;
        public static final int wifi_setting_connection_failed = 2131296334;
        public static final int wifi_setting_icon_text = 2131296330;
        public static final int wifi_setting_wifi_opening = 2131296328;
        public static final int wifi_setting_wifi_scanning = 2131296329;
        public static final int wifi_setting_wifi_title = 2131296327;
    }

    public static final class style {
        public static final int circle_progressbar_large = 2131361792;
    }

    public static final class styleable {
        public static final int[] CustomPullDownRefreshLinearLayout = {2130771968};
        public static final int CustomPullDownRefreshLinearLayout_scroll_bar_id = 0;
    }
}
