package com.renratia;

public final class R {

    public static final class anim {
        public static final int com_mixpanel_android_fade_in = 0x7f040000;
        public static final int com_mixpanel_android_fade_out = 0x7f040001;
        public static final int com_mixpanel_android_slide_down = 0x7f040002;
        public static final int fade_in = 0x7f040003;
        public static final int fade_out = 0x7f040004;
        public static final int none = 0x7f040005;
    }

    public static final class array {
        public static final int xwalk_resources_list = 0x7f0c0000;
    }

    public static final class attr {
        public static final int select_dialog_multichoice = 0x7f010000;
        public static final int select_dialog_singlechoice = 0x7f010001;
        public static final int buttonColor = 0x7f010002;
    }

    public static final class bool {
        public static final int uses_apk_expansion = 0x7f070001;
        public static final int kindle_free_time_unlimited = 0x7f070002;
        public static final int is_landscape_app = 0x7f070003;
        public static final int needs_sensitive_landscape_orientation = 0x7f070004;
        public static final int is_system_app = 0x7f070005;
        public static final int disable_crashlytics = 0x7f070006;
        public static final int more_apps_enabled = 0x7f070007;
        public static final int adjust_production_environment = 0x7f070008;
        public static final int build_for_amazon = 0x7f070000;
    }

    public static final class color {
        public static final int com_mixpanel_android_selected = 0x7f0a0000;
        public static final int color_picker_border_color = 0x7f0a0001;
        public static final int color_picker_background_color = 0x7f0a0002;
        public static final int dropdown_divider_color = 0x7f0a0003;
        public static final int dropdown_dark_divider_color = 0x7f0a0004;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
        public static final int link_preview_overlay_radius = 0x7f080002;
        public static final int color_picker_gradient_margin = 0x7f080003;
        public static final int color_button_height = 0x7f080004;
        public static final int dropdown_item_height = 0x7f080005;
        public static final int dropdown_item_divider_height = 0x7f080006;
        public static final int config_min_scaling_span = 0x7f080007;
        public static final int config_min_scaling_touch_major = 0x7f080008;
        public static final int keyboard_accessory_chip_height = 0x7f080009;
        public static final int keyboard_accessory_half_padding = 0x7f08000a;
        public static final int keyboard_accessory_height = 0x7f08000b;
        public static final int keyboard_accessory_padding = 0x7f08000c;
        public static final int keyboard_accessory_text_size = 0x7f08000d;
    }

    public static final class drawable {
        public static final int settings = 0x7f020047;
        public static final int backbutton = 0x7f020003;
        public static final int homebutton = 0x7f02003d;
        public static final int closebutton = 0x7f02000a;
        public static final int barshadow = 0x7f020004;
        public static final int forparents = 0x7f02003b;
        public static final int app_icon = 0x7f020001;
        public static final int loader_front = 0x7f020043;
        public static final int loader_middle = 0x7f020044;
        public static final int loader_back = 0x7f020042;
        public static final int handle = 0x7f02003c;
        public static final int ondemand_overlay = 0x7f020046;
        public static final int app_banner = 0x7f020000;
        public static final int ic_search = 0x7f020040;
        public static final int ic_warning = 0x7f020041;
        public static final int ic_clear = 0x7f02003e;
        public static final int ic_menu_share_holo_light = 0x7f02003f;
        public static final int bubble = 0x7f020005;
        public static final int bubble_arrow_up = 0x7f020006;
        public static final int autofill_chip_inset = 0x7f020002;
        public static final int verify_checkmark = 0x7f020048;
        public static final int notify_panel_notification_icon_bg = 0x7f020045;
        public static final int dropdown_popup_background = 0x7f020038;
        public static final int dropdown_popup_background_up = 0x7f02003a;
        public static final int dropdown_popup_background_down = 0x7f020039;
        public static final int dropdown_label_color = 0x7f020037;
        public static final int button_compat = 0x7f020008;
        public static final int button_compat_shape = 0x7f020009;
        public static final int button_borderless_compat = 0x7f020007;
        public static final int color_button_background = 0x7f02000b;
        public static final int color_picker_border = 0x7f02000d;
        public static final int color_picker_advanced_select_handle = 0x7f02000c;
        public static final int com_mixpanel_android_arrowleft = 0x7f02000e;
        public static final int com_mixpanel_android_arrowleft_faded = 0x7f02000f;
        public static final int com_mixpanel_android_arrowleft_insets = 0x7f020010;
        public static final int com_mixpanel_android_arrowleft_states = 0x7f020011;
        public static final int com_mixpanel_android_arrowright = 0x7f020012;
        public static final int com_mixpanel_android_arrowright_faded = 0x7f020013;
        public static final int com_mixpanel_android_arrowright_insets = 0x7f020014;
        public static final int com_mixpanel_android_arrowright_states = 0x7f020015;
        public static final int com_mixpanel_android_checkmark = 0x7f020016;
        public static final int com_mixpanel_android_checkmark_states = 0x7f020017;
        public static final int com_mixpanel_android_choice_first_states = 0x7f020018;
        public static final int com_mixpanel_android_choice_last_states = 0x7f020019;
        public static final int com_mixpanel_android_choice_middle_states = 0x7f02001a;
        public static final int com_mixpanel_android_close = 0x7f02001b;
        public static final int com_mixpanel_android_cta_button = 0x7f02001c;
        public static final int com_mixpanel_android_cta_button_highlight = 0x7f02001d;
        public static final int com_mixpanel_android_ic_bell = 0x7f02001e;
        public static final int com_mixpanel_android_ic_clipboard_checkmark = 0x7f02001f;
        public static final int com_mixpanel_android_ic_coin = 0x7f020020;
        public static final int com_mixpanel_android_ic_flag = 0x7f020021;
        public static final int com_mixpanel_android_ic_gear = 0x7f020022;
        public static final int com_mixpanel_android_ic_inbox = 0x7f020023;
        public static final int com_mixpanel_android_ic_megaphone = 0x7f020024;
        public static final int com_mixpanel_android_ic_phone = 0x7f020025;
        public static final int com_mixpanel_android_ic_rocket = 0x7f020026;
        public static final int com_mixpanel_android_ic_sale_tag = 0x7f020027;
        public static final int com_mixpanel_android_ic_sync = 0x7f020028;
        public static final int com_mixpanel_android_ic_trophy = 0x7f020029;
        public static final int com_mixpanel_android_ic_vip = 0x7f02002a;
        public static final int com_mixpanel_android_ic_warning = 0x7f02002b;
        public static final int com_mixpanel_android_logo = 0x7f02002c;
        public static final int com_mixpanel_android_nocolor_list = 0x7f02002d;
        public static final int com_mixpanel_android_rounded_bottom = 0x7f02002e;
        public static final int com_mixpanel_android_rounded_bottom_selected = 0x7f02002f;
        public static final int com_mixpanel_android_rounded_top = 0x7f020030;
        public static final int com_mixpanel_android_rounded_top_selected = 0x7f020031;
        public static final int com_mixpanel_android_square = 0x7f020032;
        public static final int com_mixpanel_android_square_dropshadow = 0x7f020033;
        public static final int com_mixpanel_android_square_nodropshadow = 0x7f020034;
        public static final int com_mixpanel_android_square_selected = 0x7f020035;
        public static final int com_mixpanel_android_text_answer_border = 0x7f020036;
    }

    public static final class id {
        public static final int container = 0x7f0b0011;
        public static final int background = 0x7f0b0010;
        public static final int gradient_border = 0x7f0b0015;
        public static final int gradient = 0x7f0b0016;
        public static final int text = 0x7f0b0014;
        public static final int webview = 0x7f0b0013;
        public static final int backbutton = 0x7f0b0012;
        public static final int autofill_keyboard_accessory_item_label = 0x7f0b000e;
        public static final int autofill_keyboard_accessory_item_sublabel = 0x7f0b000f;
        public static final int dropdown_popup_window = 0x7f0b0000;
        public static final int more_colors_button_border = 0x7f0b001a;
        public static final int more_colors_button = 0x7f0b001b;
        public static final int selected_color_view_border = 0x7f0b001d;
        public static final int selected_color_view = 0x7f0b001e;
        public static final int title = 0x7f0b001c;
        public static final int color_picker_simple = 0x7f0b0019;
        public static final int color_picker_advanced = 0x7f0b0018;
        public static final int seek_bar = 0x7f0b0017;
        public static final int date_picker = 0x7f0b002d;
        public static final int time_picker = 0x7f0b002e;
        public static final int date_time_suggestion = 0x7f0b002f;
        public static final int defaultswitch_checkbox = 0x7f0b0032;
        public static final int time_remaining = 0x7f0b0047;
        public static final int progress_bar_frame = 0x7f0b0048;
        public static final int progress_bar = 0x7f0b0049;
        public static final int progress_text = 0x7f0b0046;
        public static final int appIcon = 0x7f0b0045;
        public static final int notificationLayout = 0x7f0b0044;
        public static final int ampm = 0x7f0b0043;
        public static final int milli = 0x7f0b0042;
        public static final int second = 0x7f0b0040;
        public static final int hour = 0x7f0b003d;
        public static final int minute = 0x7f0b003e;
        public static final int second_colon = 0x7f0b003f;
        public static final int icon_view = 0x7f0b0050;
        public static final int text_wrapper = 0x7f0b0051;
        public static final int pickers = 0x7f0b004c;
        public static final int year = 0x7f0b004e;
        public static final int top_view = 0x7f0b004f;
        public static final int description = 0x7f0b004a;
        public static final int arrow_image = 0x7f0b0052;
        public static final int main_text = 0x7f0b0053;
        public static final int sub_text = 0x7f0b0054;
        public static final int dropdown_label_wrapper = 0x7f0b0036;
        public static final int dropdown_label = 0x7f0b0037;
        public static final int dropdown_icon = 0x7f0b0039;
        public static final int toca_webview = 0x7f0b004b;
        public static final int color_button_swatch = 0x7f0b0055;
        public static final int select_action_menu_select_all = 0x7f0b0056;
        public static final int select_action_menu_cut = 0x7f0b0057;
        public static final int select_action_menu_copy = 0x7f0b0058;
        public static final int select_action_menu_paste = 0x7f0b0059;
        public static final int select_action_menu_share = 0x7f0b005a;
        public static final int select_action_menu_text_processing_menus = 0x7f0b005b;
        public static final int select_action_menu_web_search = 0x7f0b005c;
        public static final int position_in_year = 0x7f0b004d;
        public static final int second_dot = 0x7f0b0041;
        public static final int com_mixpanel_android_button_exit_wrapper = 0x7f0b0020;
        public static final int com_mixpanel_android_notification_gradient = 0x7f0b001f;
        public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f0b0021;
        public static final int com_mixpanel_android_notification_title = 0x7f0b0022;
        public static final int com_mixpanel_android_notification_subtext = 0x7f0b0023;
        public static final int com_mixpanel_android_notification_button = 0x7f0b0024;
        public static final int com_mixpanel_android_notification_image = 0x7f0b0025;
        public static final int com_mixpanel_android_activity_survey_id = 0x7f0b0026;
        public static final int com_mixpanel_android_button_previous = 0x7f0b0027;
        public static final int com_mixpanel_android_progress_text = 0x7f0b0028;
        public static final int date_time_suggestion_value = 0x7f0b0030;
        public static final int date_time_suggestion_label = 0x7f0b0031;

        public static final int defaultswitch;
        public static final int downloadingProgress = 0x7f0b0034;
        public static final int downloadingTextView = 0x7f0b0035;
        public static final int dropdown_sublabel = 0x7f0b0038;
        public static final int mediacontroller_playpause;
        public static final int mediacontroller_seekbar;
        public static final int splashImage = 0x7f0b003a;
        public static final int video_texture_container = 0x7f0b0001;
        public static final int video_texture_surface = 0x7f0b0002;
        public static final int video_texture_close = 0x7f0b0003;
        public static final int video_texture_touchreceiver = 0x7f0b0004;
        public static final int tb_webview = 0x7f0b0006;
        public static final int tb_homebutton = 0x7f0b0007;
        public static final int video_rootlayout = 0x7f0b0008;
        public static final int video = 0x7f0b0009;
        public static final int video_playback_rootlayout = 0x7f0b000b;
        public static final int video_input_receiver = 0x7f0b000a;
        public static final int video_playback = 0x7f0b000c;
        public static final int video_playback_close = 0x7f0b000d;
        public static final int native_player_container = 0x7f0b0005;
        public static final int com_mixpanel_android_button_exit = 0x7f0b002b;
        public static final int com_mixpanel_android_question_card_holder = 0x7f0b002a;
        public static final int com_mixpanel_android_button_next = 0x7f0b0029;
        public static final int com_mixpanel_android_multiple_choice_answer_text = 0x7f0b002c;

        static {
            defaultswitch = 0x7f0b0033;
            mediacontroller_playpause = 0x7f0b003b;
            mediacontroller_seekbar = 0x7f0b003c;
        }
    }

    public static final class layout {
        public static final int main = 0x7f030017;
        public static final int webview = 0x7f03001f;
        public static final int browser = 0x7f030007;
        public static final int activity_texture_video = 0x7f030000;
        public static final int activity_video_callback = 0x7f030003;
        public static final int toca_browser_view = 0x7f03001c;
        public static final int activity_renratia_webview = 0x7f030002;
        public static final int activity_renratia_native = 0x7f030001;
        public static final int activity_video_playback = 0x7f030004;
        public static final int autofill_keyboard_accessory_item = 0x7f030006;
        public static final int autofill_keyboard_accessory_icon = 0x7f030005;
        public static final int color_picker_advanced_component = 0x7f030008;
        public static final int color_picker_dialog_content = 0x7f030009;
        public static final int color_picker_dialog_title = 0x7f03000a;
        public static final int multi_field_time_picker_dialog = 0x7f030019;
        public static final int validation_message_bubble = 0x7f03001e;
        public static final int storefront = 0x7f03001b;
        public static final int downloader = 0x7f030015;
        public static final int defaultswitch;
        public static final int status_bar_ongoing_event_progress_bar = 0x7f03001a;

        public static final int mediacontroller_layout;

        public static final int date_time_picker_dialog = 0x7f030012;
        public static final int date_time_suggestion = 0x7f030013;
        public static final int two_field_date_picker = 0x7f03001d;
        public static final int dropdown_item = 0x7f030016;
        public static final int com_mixpanel_android_activity_notification_full = 0x7f03000b;
        public static final int com_mixpanel_android_activity_notification_mini = 0x7f03000c;
        public static final int com_mixpanel_android_first_choice_answer = 0x7f03000e;
        public static final int com_mixpanel_android_activity_survey = 0x7f03000d;
        public static final int com_mixpanel_android_middle_choice_answer = 0x7f030010;
        public static final int com_mixpanel_android_last_choice_answer = 0x7f03000f;
        public static final int com_mixpanel_android_question_card = 0x7f030011;

        static {
            defaultswitch = 0x7f030014;
            mediacontroller_layout = 0x7f030018;
        }
    }

    public static final class string {
        public static final int app_name = 0x7f060011;
        public static final int text_paused_cellular = 0x7f060006;
        public static final int text_paused_cellular_2 = 0x7f060007;
        public static final int text_button_resume_cellular = 0x7f060008;
        public static final int text_button_wifi_settings = 0x7f060009;
        public static final int text_verifying_download = 0x7f06000a;
        public static final int text_validation_complete = 0x7f06000b;
        public static final int text_validation_failed = 0x7f06000c;
        public static final int text_button_pause = 0x7f06000d;
        public static final int text_button_resume = 0x7f06000e;
        public static final int text_button_cancel = 0x7f06000f;
        public static final int text_button_cancel_verify = 0x7f060010;
        public static final int unlicensed_title = 0x7f060012;
        public static final int unlicensed_message = 0x7f060013;
        public static final int unlicensed_positive = 0x7f060014;
        public static final int unlicensed_negative = 0x7f060015;
        public static final int error_title = 0x7f060016;
        public static final int error_neutral = 0x7f060017;
        public static final int browser_backbutton_description = 0x7f060018;
        public static final int for_parents_closebutton_description = 0x7f060019;
        public static final int settings_title = 0x7f06001a;
        public static final int parents_enabled_title = 0x7f06001c;
        public static final int for_parents_enabled_title = 0x7f06001b;
        public static final int myblocks_enabled_title = 0x7f06001d;
        public static final int more_apps_enabled_title = 0x7f06001e;
        public static final int save_snapshots_enabled_title = 0x7f06001f;
        public static final int save_recording_enabled_title = 0x7f060020;
        public static final int delete_progress_title = 0x7f060021;
        public static final int delete_progress_message = 0x7f060022;
        public static final int delete_progress_yes_button = 0x7f060023;
        public static final int delete_progress_no_button = 0x7f060024;
        public static final int version = 0x7f060025;
        public static final int save_to_photo_title = 0x7f060026;
        public static final int com_crashlytics_android_build_id = 0x7f060005;
        public static final int cross_promotion_enabled_title = 0x7f060027;
        public static final int com_mixpanel_android_logo = 0x7f06004e;
        public static final int com_mixpanel_android_previous = 0x7f06004d;
        public static final int com_mixpanel_android_next = 0x7f06004c;
        public static final int com_mixpanel_android_exit = 0x7f06004f;
        public static final int com_mixpanel_android_close = 0x7f060050;
        public static final int com_mixpanel_android_done = 0x7f060051;
        public static final int com_mixpanel_android_sure = 0x7f060055;
        public static final int com_mixpanel_android_no_thanks = 0x7f060056;
        public static final int com_mixpanel_android_survey_prompt_dialog_message = 0x7f060054;
        public static final int com_mixpanel_android_survey_prompt_dialog_title = 0x7f060053;
        public static final int com_mixpanel_android_notification_image = 0x7f060052;
        public static final int pref_save_snapshot_title = 0x7f06002d;
        public static final int pref_save_snapshot_salon_photo_booth_title = 0x7f06002e;
        public static final int pref_save_snapshot_photos_from_camera_title = 0x7f06002f;
        public static final int apprater_title = 0x7f060030;
        public static final int apprater_rate = 0x7f060031;
        public static final int apprater_remind = 0x7f060032;
        public static final int apprater_dismiss = 0x7f060033;
        public static final int apprater_message = 0x7f060034;
        public static final int notification_download_complete = 0x7f060035;
        public static final int notification_download_failed = 0x7f060036;
        public static final int vegetarian_mode_title = 0x7f060029;
        public static final int vegetarian_title = 0x7f060028;
        public static final int music_title = 0x7f06002c;
        public static final int sound_enabled_title = 0x7f06002a;
        public static final int music_enabled_title = 0x7f06002b;
        public static final int state_unknown = 0x7f060037;
        public static final int state_idle = 0x7f060038;
        public static final int state_fetching_url = 0x7f060039;
        public static final int state_connecting = 0x7f06003a;
        public static final int state_downloading = 0x7f06003b;
        public static final int state_completed = 0x7f06003c;
        public static final int state_paused_network_setup_failure = 0x7f06003e;
        public static final int state_paused_network_unavailable = 0x7f06003d;
        public static final int state_paused_wifi_unavailable = 0x7f060040;
        public static final int state_paused_wifi_disabled = 0x7f060041;
        public static final int state_paused_by_request = 0x7f06003f;
        public static final int state_paused_roaming = 0x7f060042;
        public static final int state_paused_sdcard_unavailable = 0x7f060043;
        public static final int state_failed_unlicensed = 0x7f060044;
        public static final int state_failed_fetching_url = 0x7f060045;
        public static final int state_failed_sdcard_full = 0x7f060046;
        public static final int state_failed_cancelled = 0x7f060047;
        public static final int state_failed = 0x7f060048;
        public static final int kilobytes_per_second = 0x7f060049;
        public static final int time_remaining = 0x7f06004a;
        public static final int time_remaining_notification = 0x7f06004b;
        public static final int download_start_toast = 0x7f060092;
        public static final int download_no_permission_toast = 0x7f060093;
        public static final int download_already_exists_toast = 0x7f060094;
        public static final int download_failed_toast = 0x7f060095;
        public static final int download_finished_toast = 0x7f060096;
        public static final int js_alert_title = 0x7f06008f;
        public static final int js_confirm_title = 0x7f060090;
        public static final int js_prompt_title = 0x7f060091;
        public static final int password_generation_popup_content_description = 0x7f06008d;
        public static final int autofill_popup_content_description = 0x7f06008c;
        public static final int autofill_keyboard_accessory_content_description = 0x7f06008e;
        public static final int xwalk_get_crosswalk = 0x7f0600b0;
        public static final int xwalk_cancel = 0x7f0600b1;
        public static final int xwalk_continue = 0x7f0600b2;
        public static final int xwalk_close = 0x7f0600b3;
        public static final int xwalk_retry = 0x7f0600b4;
        public static final int startup_not_found_title = 0x7f0600a4;
        public static final int startup_not_found_message = 0x7f0600a5;
        public static final int startup_older_version_title = 0x7f0600a6;
        public static final int startup_older_version_message = 0x7f0600a7;
        public static final int startup_newer_version_title = 0x7f0600a8;
        public static final int startup_newer_version_message = 0x7f0600a9;
        public static final int startup_incomplete_library_title = 0x7f0600aa;
        public static final int startup_incomplete_library_message = 0x7f0600ab;
        public static final int startup_architecture_mismatch_title = 0x7f0600ac;
        public static final int startup_architecture_mismatch_message = 0x7f0600ad;
        public static final int startup_signature_check_error_title = 0x7f0600ae;
        public static final int startup_signature_check_error_message = 0x7f0600af;

        public static final int adjust_app_token = 0x7f060001;

        public static final int market_open_failed_message = 0x7f0600a3;
        public static final int http_auth_user_name = 0x7f060099;
        public static final int intro_video = 0x7f060004;
        public static final int mixpanel_token = 0x7f060002;
        public static final int media_player_error_title = 0x7f06005a;
        public static final int media_player_error_text_invalid_progressive_playback = 0x7f06005b;
        public static final int mixpanel_app_name = 0x7f060003;
        public static final int low_memory_error = 0x7f060063;
        public static final int google_play_license_key = 0x7f060000;
        public static final int media_player_error_text_unknown = 0x7f06005c;
        public static final int media_player_error_button = 0x7f06005d;
        public static final int download_failed_insufficient_space = 0x7f0600a1;
        public static final int http_auth_log_in = 0x7f06009b;
        public static final int ssl_alert_title = 0x7f060097;
        public static final int download_failed_message = 0x7f06009f;
        public static final int decompression_progress_message = 0x7f06009d;
        public static final int download_failed_time_out = 0x7f0600a2;
        public static final int http_auth_password = 0x7f06009a;
        public static final int http_auth_title = 0x7f060098;
        public static final int download_progress_message = 0x7f06009e;
        public static final int download_failed_device_not_found = 0x7f0600a0;
        public static final int crosswalk_install_title = 0x7f06009c;
        public static final int opening_file_error = 0x7f060064;
        public static final int profiler_started_toast = 0x7f06005f;
        public static final int media_player_loading_video = 0x7f06005e;

        public static final int accessibility_date_picker_month = 0x7f060075;
        public static final int accessibility_date_picker_week = 0x7f060079;
        public static final int accessibility_date_picker_year = 0x7f060076;
        public static final int accessibility_datetime_picker_date = 0x7f060087;
        public static final int accessibility_datetime_picker_time = 0x7f060088;
        public static final int accessibility_time_picker_ampm = 0x7f060082;
        public static final int accessibility_time_picker_hour = 0x7f06007e;
        public static final int accessibility_time_picker_milli = 0x7f060081;
        public static final int accessibility_time_picker_minute = 0x7f06007f;
        public static final int accessibility_time_picker_second = 0x7f060080;
        public static final int actionbar_share = 0x7f060057;
        public static final int actionbar_textselection_title = 0x7f060059;
        public static final int actionbar_web_search = 0x7f060058;
        public static final int color_picker_button_black = 0x7f060072;
        public static final int color_picker_button_blue = 0x7f06006e;
        public static final int color_picker_button_cancel = 0x7f06006a;
        public static final int color_picker_button_cyan = 0x7f06006d;
        public static final int color_picker_button_green = 0x7f06006f;
        public static final int color_picker_button_magenta = 0x7f060070;
        public static final int color_picker_button_more = 0x7f060065;
        public static final int color_picker_button_red = 0x7f06006c;
        public static final int color_picker_button_set = 0x7f060069;
        public static final int color_picker_button_white = 0x7f060073;
        public static final int color_picker_button_yellow = 0x7f060071;
        public static final int color_picker_dialog_title = 0x7f06006b;
        public static final int color_picker_hue = 0x7f060066;
        public static final int color_picker_saturation = 0x7f060067;
        public static final int color_picker_value = 0x7f060068;
        public static final int copy_to_clipboard_failure_message = 0x7f060074;
        public static final int date_picker_dialog_clear = 0x7f06008b;
        public static final int date_picker_dialog_other_button_label = 0x7f060089;
        public static final int date_picker_dialog_set = 0x7f060077;
        public static final int date_picker_dialog_title = 0x7f06008a;
        public static final int date_time_picker_dialog_title = 0x7f060086;
        public static final int month_picker_dialog_title = 0x7f060078;
        public static final int profiler_error_toast = 0x7f060062;
        public static final int profiler_no_storage_toast = 0x7f060061;
        public static final int profiler_stopped_toast = 0x7f060060;
        public static final int time_picker_dialog_am = 0x7f06007b;
        public static final int time_picker_dialog_hour_minute_separator = 0x7f060083;
        public static final int time_picker_dialog_minute_second_separator = 0x7f060084;
        public static final int time_picker_dialog_pm = 0x7f06007c;
        public static final int time_picker_dialog_second_subsecond_separator = 0x7f060085;
        public static final int time_picker_dialog_title = 0x7f06007d;
        public static final int week_picker_dialog_title = 0x7f06007a;
    }

    public static final class styleable {
        public static final int[] ButtonCompat = { R.attr.buttonColor };

        public static final int ButtonCompat_buttonColor = 0;
    }

    public static final class style {
        public static final int NotificationText = 0x7f090000;
        public static final int NotificationTextShadow = 0x7f090001;
        public static final int NotificationTitle = 0x7f090002;
        public static final int TocaGrowToolWebViewFullScreenTheme = 0x7f090004;
        public static final int ButtonBackground = 0x7f090003;
        public static final int NotificationTextSecondary = 0x7f090005;
        public static final int Theme_Renratia_Settings = 0x7f090006;
        public static final int com_mixpanel_android_SurveyActivityAnimation = 0x7f090007;
        public static final int com_mixpanel_android_SurveyActivityTheme = 0x7f090008;
        public static final int SelectPopupDialog = 0x7f090009;
        public static final int SelectActionMenuShare = 0x7f09000a;
        public static final int SelectActionMenuWebSearch = 0x7f09000b;
        public static final int DropdownPopupWindow = 0x7f09000c;
        public static final int ButtonCompatBorderlessOverlay = 0x7f09000e;
        public static final int ButtonCompatOverlay = 0x7f09000d;
        public static final int ButtonCompatBase = 0x7f09000f;
        public static final int ButtonCompat = 0x7f090010;
        public static final int ButtonCompatBorderless = 0x7f090011;
        public static final int UnityThemeSelector = 0x7f090012;
    }

    public static final class raw {
        public static final int launch_screen_api = 0x7f050004;
        public static final int device_capabilities_api = 0x7f050001;
        public static final int wifidirect_api = 0x7f050006;
        public static final int messaging_api = 0x7f050005;
        public static final int contacts_api = 0x7f050000;
        public static final int icudtl = 0x7f050003;
        public static final int xwalk = 0x7f050007;
        public static final int empty = 0x7f050002;
    }

    public static final class menu {
        public static final int select_action_menu = 0x7f0d0000;
    }
}
