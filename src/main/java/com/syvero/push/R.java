package com.syvero.push;

public final class R {
    private R() {
    }

    public static final class style {

        public static final int upsdkDlDialog = 2131821089;

        private style() {
        }
    }

    public static final class string {


        public static final int hms_abort = 2131755878;

        public static final int hms_abort_message = 2131755879;

        public static final int hms_bindfaildlg_message = 2131755880;

        public static final int hms_bindfaildlg_title = 2131755881;

        public static final int hms_cancel = 2131755882;

        public static final int hms_check_failure = 2131755883;

        public static final int hms_check_no_update = 2131755884;

        public static final int hms_checking = 2131755885;

        public static final int hms_confirm = 2131755886;

        public static final int hms_download_failure = 2131755887;

        public static final int hms_download_no_space = 2131755888;

        public static final int hms_download_retry = 2131755889;

        public static final int hms_downloading = 2131755890;

        public static final int hms_downloading_loading = 2131755891;

        public static final int hms_downloading_new = 2131755892;

        public static final int hms_gamebox_name = 2131755893;

        public static final int hms_install = 2131755894;

        public static final int hms_install_message = 2131755895;

        public static final int hms_push_channel = 2131755896;

        public static final int hms_retry = 2131755897;

        public static final int hms_update = 2131755898;

        public static final int hms_update_message = 2131755899;

        public static final int hms_update_message_new = 2131755900;

        public static final int hms_update_title = 2131755901;

        public static final int huawei_hms_client_appid = 2131755902;


        public static final int meizu_push_app_id = 2131756004;

        public static final int meizu_push_app_key = 2131756005;

        public static final int tpush_app_id = 2131758249;

        public static final int upsdk_app_dl_installing = 2131758282;

        public static final int upsdk_app_download_info_new = 2131758283;

        public static final int upsdk_app_size = 2131758284;

        public static final int upsdk_app_version = 2131758285;

        public static final int upsdk_cancel = 2131758286;

        public static final int upsdk_checking_update_prompt = 2131758287;

        public static final int upsdk_choice_update = 2131758288;

        public static final int upsdk_connect_server_fail_prompt_toast = 2131758289;

        public static final int upsdk_detail = 2131758290;

        public static final int upsdk_getting_message_fail_prompt_toast = 2131758291;

        public static final int upsdk_install = 2131758292;

        public static final int upsdk_no_available_network_prompt_toast = 2131758293;

        public static final int upsdk_ota_app_name = 2131758294;

        public static final int upsdk_ota_cancel = 2131758295;

        public static final int upsdk_ota_force_cancel_new = 2131758296;

        public static final int upsdk_ota_notify_updatebtn = 2131758297;

        public static final int upsdk_ota_title = 2131758298;

        public static final int upsdk_storage_utils = 2131758299;

        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131758300;

        public static final int upsdk_third_app_dl_install_failed = 2131758301;

        public static final int upsdk_third_app_dl_sure_cancel_download = 2131758302;

        public static final int upsdk_update_check_no_new_version = 2131758303;

        public static final int upsdk_updating = 2131758304;

        public static final int vivo_push_app_id = 2131758338;

        public static final int vivo_push_app_key = 2131758339;

        public static final int xiaomi_push_app_id = 2131758346;

        public static final int xiaomi_push_app_key = 2131758347;

        private string() {
        }
    }

    public static final class layout {

        public static final int hms_download_progress = 2131493127;

        public static final int hwpush_buttons_layout = 2131493128;

        public static final int hwpush_icons_layout = 2131493129;

        public static final int hwpush_layout2 = 2131493130;

        public static final int hwpush_layout4 = 2131493131;

        public static final int hwpush_layout7 = 2131493132;

        public static final int hwpush_layout8 = 2131493133;

        public static final int push_expandable_big_image_notification = 2131493327;

        public static final int push_expandable_big_text_notification = 2131493328;

        public static final int push_pure_pic_notification = 2131493329;

        public static final int upsdk_app_dl_progress_dialog = 2131493448;

        public static final int upsdk_ota_update_view = 2131493449;

        private layout() {
        }
    }

    public static final class id {

        public static final int action = 2131296266;

        public static final int allsize_textview = 2131296303;

        public static final int appsize_textview = 2131296317;

        public static final int big_pic = 2131296348;

        public static final int cancel_bg = 2131296383;

        public static final int cancel_imageview = 2131296384;

        public static final int content_layout = 2131296460;

        public static final int content_textview = 2131296462;

        public static final int divider = 2131296523;

        public static final int download_info_progress = 2131296528;

        public static final int hms_message_text = 2131296724;

        public static final int hms_progress_bar = 2131296725;

        public static final int hms_progress_text = 2131296726;

        public static final int icon = 2131296733;

        public static final int line1 = 2131297128;

        public static final int line3 = 2131297130;

        public static final int linear_buttons = 2131297144;

        public static final int linear_icons = 2131297145;

        public static final int name_layout = 2131297362;

        public static final int name_textview = 2131297364;

        public static final int push_big_bigtext_defaultView = 2131297466;

        public static final int push_big_bigview_defaultView = 2131297467;

        public static final int push_big_defaultView = 2131297468;

        public static final int push_big_notification = 2131297469;

        public static final int push_big_notification_content = 2131297470;

        public static final int push_big_notification_date = 2131297471;

        public static final int push_big_notification_icon = 2131297472;

        public static final int push_big_notification_icon2 = 2131297473;

        public static final int push_big_notification_title = 2131297474;

        public static final int push_big_pic_default_Content = 2131297475;

        public static final int push_big_text_notification_area = 2131297476;

        public static final int push_pure_bigview_banner = 2131297477;

        public static final int push_pure_bigview_expanded = 2131297478;

        public static final int right_btn = 2131297510;

        public static final int scroll_layout = 2131297639;

        public static final int size_layout = 2131297751;

        public static final int small_btn = 2131297759;

        public static final int smallicon = 2131297761;

        public static final int status_bar_latest_event_content = 2131297777;

        public static final int text = 2131297818;

        public static final int third_app_dl_progress_text = 2131297833;

        public static final int third_app_dl_progressbar = 2131297834;

        public static final int third_app_warn_text = 2131297835;

        public static final int title = 2131297842;

        public static final int version_layout = 2131298456;

        public static final int version_textview = 2131298457;

        private id() {
        }
    }

    public static final class drawable {

        public static final int stat_sys_third_app_notify = 2131231866;

        public static final int upsdk_btn_emphasis_normal_layer = 2131232123;

        public static final int upsdk_cancel_bg = 2131232124;

        public static final int upsdk_cancel_normal = 2131232125;

        public static final int upsdk_cancel_pressed_bg = 2131232126;

        public static final int upsdk_third_download_bg = 2131232127;

        public static final int upsdk_update_all_button = 2131232128;

        private drawable() {
        }
    }

    public static final class dimen {

        public static final int emui_master_body_2 = 2131165612;

        public static final int emui_master_subtitle = 2131165613;

        public static final int margin_l = 2131165632;

        public static final int margin_m = 2131165633;

        public static final int margin_xs = 2131165634;

        private dimen() {
        }
    }

    public static final class color {

        public static final int emui_color_gray_1 = 2131100008;

        public static final int emui_color_gray_10 = 2131100009;

        public static final int emui_color_gray_7 = 2131100010;

        public static final int upsdk_blue_text_007dff = 2131100365;

        public static final int upsdk_category_button_select_pressed = 2131100366;

        public static final int upsdk_white = 2131100367;

        private color() {
        }
    }
}
