/*
 * Holds integer ids for the app's string resources as static final int fields of one final class,
 * which other code reads through the class name, e.g. StringResourceIds.app_name. Some fields get
 * their value in their own declaration. The others are blank finals that the static block at the
 * end assigns once, when the class initializes. Every value shares the high half 0x7f12, and the
 * values rise in the same order as the field names sort by character code, so no two fields hold
 * the same id.
 */
package app.resources;

// Identifiers of the app's string resources.
public final class StringResourceIds {

    /**
     * Callstate sorts first because uppercase letters have lower character codes than lowercase,
     * so it takes the lowest value, 0x7f120000, which prints in decimal as 2131886080. A field set
     * in its own declaration, like this one, is a constant variable. Other classes copy its number
     * in at build time, so a changed value reaches them only once they are rebuilt, and the field
     * can serve as a switch case label.
     */
    public static final int Callstate = 0x7f120000;
    /**
     * The abc_ group fills 0x7f120001 through 0x7f12001b without a break and is ordered by name.
     * For example, abc_capital_off (0x07) comes before abc_capital_on (0x08) because "f" sorts
     * before "n".
     */
    public static final int abc_action_bar_home_description = 0x7f120001;
    public static final int abc_action_bar_up_description = 0x7f120002;
    public static final int abc_action_menu_overflow_description = 0x7f120003;
    public static final int abc_action_mode_done = 0x7f120004;
    public static final int abc_activity_chooser_view_see_all = 0x7f120005;
    public static final int abc_activitychooserview_choose_application = 0x7f120006;
    public static final int abc_capital_off = 0x7f120007;
    public static final int abc_capital_on = 0x7f120008;
    public static final int abc_menu_alt_shortcut_label = 0x7f120009;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f12000a;
    public static final int abc_menu_delete_shortcut_label = 0x7f12000b;
    public static final int abc_menu_enter_shortcut_label = 0x7f12000c;
    public static final int abc_menu_function_shortcut_label = 0x7f12000d;
    public static final int abc_menu_meta_shortcut_label = 0x7f12000e;
    public static final int abc_menu_shift_shortcut_label = 0x7f12000f;
    public static final int abc_menu_space_shortcut_label = 0x7f120010;
    public static final int abc_menu_sym_shortcut_label = 0x7f120011;
    public static final int abc_prepend_shortcut_label = 0x7f120012;
    public static final int abc_search_hint = 0x7f120013;
    public static final int abc_searchview_description_clear = 0x7f120014;
    public static final int abc_searchview_description_query = 0x7f120015;
    public static final int abc_searchview_description_search = 0x7f120016;
    public static final int abc_searchview_description_submit = 0x7f120017;
    public static final int abc_searchview_description_voice = 0x7f120018;
    public static final int abc_shareactionprovider_share_with = 0x7f120019;
    public static final int abc_shareactionprovider_share_with_application = 0x7f12001a;
    public static final int abc_toolbar_collapse_description = 0x7f12001b;
    /**
     * Values are not consecutive: abc_toolbar_collapse_description is 0x7f12001b but action is
     * 0x7f12001e, three higher. Code must therefore treat these ids as opaque keys and never reach
     * a neighbouring string by adding to or subtracting from an id.
     */
    public static final int action = 0x7f12001e;
    public static final int action_Info = 0x7f12001f;
    /**
     * A blank final like this has no value in its declaration, and Java requires the static block
     * to assign it exactly once. A new field declared this way needs a matching line there, or the
     * class fails to compile, and a second assignment fails the same way.
     */
    public static final int airplane_mode_off;
    public static final int airplane_mode_on;
    public static final int all_tests = 0x7f12002c;
    /**
     * android_version (0x7f120030) sorts before androidx_startup (0x7f120031) because the
     * underscore has a lower character code than "x". That keeps its value one below the constant
     * declared on the next line, even though it is set in the static block.
     */
    public static final int android_version;
    public static final int androidx_startup = 0x7f120031;
    public static final int app_name = 0x7f120037;
    public static final int app_update_broadcast_msg = 0x7f12003a;
    public static final int appbar_scrolling_view_behavior = 0x7f12003d;
    /**
     * The apn_settings fields are declared after appbar_scrolling_view_behavior (0x7f12003d), yet
     * they get lower values, 0x7f120032 to 0x7f120034, because "apn" sorts before "app". Source
     * order here does not track value order, so nothing should assume that the fields appear in
     * ascending numeric order as written.
     */
    public static final int apn_settings_missed;
    public static final int apn_settings_ok;
    public static final int apn_settings_wrong;
    public static final int apps_services_count;
    public static final int apps_size_summary;
    public static final int battery_group_label;
    public static final int battery_is_charging;
    /**
     * battery_label is a constant at 0x7f120044, set between battery_is_charging (0x43) and
     * battery_level (0x45), which are both assigned in the static block. The two styles of field
     * interleave freely within one name group.
     */
    public static final int battery_label = 0x7f120044;
    public static final int battery_level;
    public static final int battery_life_action_turn_off_bluetooth = 0x7f120046;
    public static final int battery_temperature;
    public static final int bluetooth_alert;
    public static final int bluetooth_disabled_format;
    public static final int bluetooth_enabled_format;
    public static final int bluetooth_visibility_timeout_format_short;
    public static final int bluetooth_visible_all;
    public static final int bluetooth_visible_connectable;
    public static final int bluetooth_visible_none;
    public static final int bottom_sheet_behavior = 0x7f120057;
    public static final int cancel_tests = 0x7f12005c;
    public static final int cannot_query_provider;
    public static final int cannot_query_provider_no_permission;
    public static final int capabilities_test_brief_description;
    public static final int character_counter_content_description = 0x7f120062;
    public static final int character_counter_pattern = 0x7f120064;
    public static final int clear_application_data = 0x7f120068;
    public static final int clear_log = 0x7f120069;
    public static final int common_google_play_services_enable_button = 0x7f12006e;
    public static final int common_google_play_services_enable_text = 0x7f12006f;
    public static final int common_google_play_services_enable_title = 0x7f120070;
    public static final int common_google_play_services_install_button = 0x7f120071;
    public static final int common_google_play_services_install_text = 0x7f120072;
    public static final int common_google_play_services_install_title = 0x7f120073;
    public static final int common_google_play_services_notification_channel_name = 0x7f120074;
    public static final int common_google_play_services_notification_ticker = 0x7f120075;
    public static final int common_google_play_services_unknown_issue = 0x7f120076;
    public static final int common_google_play_services_unsupported_text = 0x7f120077;
    public static final int common_google_play_services_update_button = 0x7f120078;
    public static final int common_google_play_services_update_text = 0x7f120079;
    public static final int common_google_play_services_update_title = 0x7f12007a;
    public static final int common_google_play_services_updating_text = 0x7f12007b;
    public static final int common_google_play_services_wear_update_text = 0x7f12007c;
    public static final int common_open_on_phone = 0x7f12007d;
    public static final int common_signin_button_text = 0x7f12007e;
    public static final int common_signin_button_text_long = 0x7f12007f;
    public static final int contacts_description;
    public static final int coverage_alert_reached_data_limit = 0x7f12008b;
    public static final int coverage_change_wifi_calling_prefs = 0x7f12008c;
    public static final int coverage_disable_airplane_mode = 0x7f12008d;
    public static final int coverage_enable_mobile_data = 0x7f12008e;
    public static final int coverage_get_personal_cellspot = 0x7f12008f;
    public static final int coverage_messaging_turn_off_wfc = 0x7f120090;
    public static final int coverage_messaging_turn_on_wfc = 0x7f120091;
    public static final int coverage_remove_cover_case = 0x7f120092;
    public static final int coverage_set_apn_now = 0x7f120093;
    public static final int coverage_turn_off_wfc = 0x7f120094;
    public static final int coverage_turn_on_wfc = 0x7f120095;
    public static final int cpu_usage;
    /**
     * cpu_usage gets 0x7f120096 in the static block, and cpu_usage_label, declared here with
     * 0x7f120097, sits directly above it. Fields that share a name prefix can be split between the
     * two styles and still hold adjacent ids.
     */
    public static final int cpu_usage_label = 0x7f120097;
    public static final int dat_information = 0x7f12009a;
    public static final int data_connection_no_data_connection = 0x7f12009b;
    public static final int data_connection_no_sim = 0x7f12009c;
    public static final int data_metrics_data_generated = 0x7f12009d;
    public static final int data_metrics_get_all = 0x7f12009e;
    public static final int data_metrics_unavailable = 0x7f12009f;
    public static final int default_alerts_found_label = 0x7f1200a1;
    public static final int default_improvement_found = 0x7f1200a4;
    public static final int delete_reports = 0x7f1200a6;
    public static final int device_health_info = 0x7f1200a9;
    public static final int device_health_label = 0x7f1200aa;
    public static final int device_help_dialog_title = 0x7f1200ab;
    public static final int device_help_label = 0x7f1200ac;
    public static final int device_trouble_label = 0x7f1200b0;
    /**
     * Fields like diagnostic_sdk_init_error get their value at class initialization, so the first
     * read of one from another class runs this class's static block. Reading a constant field such
     * as diagnostics_label on the next line does not trigger that initialization.
     */
    public static final int diagnostic_sdk_init_error;
    public static final int diagnostics_label = 0x7f1200b3;
    public static final int dsdk = 0x7f1200b5;
    public static final int dsdk_version_format = 0x7f1200b6;
    public static final int dtmf_tone_disabled;
    public static final int dtmf_tone_enabled;
    public static final int echo_locate = 0x7f1200b9;
    public static final int echo_locate_5g = 0x7f1200ba;
    public static final int echo_locate_5g_limit = 0x7f1200bb;
    public static final int echo_locate_event_log = 0x7f1200bc;
    public static final int echo_locate_lte_limit = 0x7f1200bd;
    public static final int echo_locate_lte_limit_current_hint = 0x7f1200be;
    public static final int echo_locate_lte_limit_limit_hint = 0x7f1200bf;
    public static final int echo_locate_lte_limit_refresh = 0x7f1200c0;
    public static final int echo_locate_lte_limit_update = 0x7f1200c1;
    public static final int external_space_label;
    public static final int fab_transformation_scrim_behavior = 0x7f1200c7;
    public static final int fab_transformation_sheet_behavior = 0x7f1200c8;
    public static final int fill_dummydata = 0x7f1200cb;
    public static final int firmware_update_available;
    public static final int fix_issues = 0x7f1200d5;
    public static final int free_space_format;
    public static final int get_config_broadcast_msg = 0x7f1200da;
    public static final int get_result = 0x7f1200db;
    public static final int gps_disabled;
    public static final int gps_enabled;
    /**
     * The five group_status fields hold the consecutive values 0x7f1200e3 through 0x7f1200e7 in
     * alphabetical order: average, excellent, good, poor, unknown. Comparing these ids with < or >
     * therefore orders them by name, not by any ranking the names suggest.
     */
    public static final int group_status_average;
    public static final int group_status_excellent;
    public static final int group_status_good;
    public static final int group_status_poor;
    public static final int group_status_unknown;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1200f4;
    public static final int hourly_snapshot = 0x7f1200f5;
    public static final int hs_reports = 0x7f1200f6;
    public static final int ia_reports = 0x7f1200f7;
    public static final int internal_space_label;
    public static final int iq_toggle_dialog_title = 0x7f1200ff;
    public static final int itemLogcat = 0x7f120100;
    public static final int language_test_brief_description;
    public static final int latest_firmware_is_used;
    public static final int loading_logs = 0x7f120109;
    public static final int loading_test_results = 0x7f12010a;
    public static final int logcat_label = 0x7f12010d;
    public static final int make_report = 0x7f120129;
    public static final int mobile_data_disabled;
    public static final int mobile_data_enabled;
    public static final int mobile_network_is_best;
    public static final int mobile_network_is_not_best;
    public static final int mtrl_chip_close_icon_content_description = 0x7f120149;
    public static final int nfc_disabled;
    public static final int nfc_enabled;
    public static final int nfc_unavailable;
    public static final int no_internet_label = 0x7f120179;
    public static final int no_mobile_network;
    /**
     * no_permission_read_package_stats (0x7f12017b) is a constant, while its neighbours
     * no_mobile_network and no_wifi_calling_package are blank finals. A switch over ids can have a
     * case label for this one but not for those two.
     */
    public static final int no_permission_read_package_stats = 0x7f12017b;
    public static final int no_wifi_calling_package;
    public static final int not_rooted;
    public static final int overall_device_health = 0x7f120186;
    public static final int password_toggle_content_description = 0x7f120187;
    public static final int path_password_eye = 0x7f120188;
    public static final int path_password_eye_mask_strike_through = 0x7f120189;
    public static final int path_password_eye_mask_visible = 0x7f12018a;
    public static final int path_password_strike_through = 0x7f12018b;
    public static final int performance_buy_sd_card = 0x7f12018c;
    public static final int performance_group_label;
    public static final int performance_settings_learn_how_to_restart = 0x7f12018e;
    public static final int performance_settings_turn_off_car_mode = 0x7f12018f;
    public static final int performance_settings_turn_off_dev_mode = 0x7f120190;
    public static final int performance_settings_turn_off_talkback_mode = 0x7f120191;
    public static final int performance_settings_update_software = 0x7f120192;
    public static final int placeholder = 0x7f12019b;
    public static final int private_key_mandatory = 0x7f12019e;
    public static final int query_ims_provider_movial;
    public static final int query_ims_provider_samsung;
    public static final int ram_usage;
    public static final int results_summary = 0x7f1201ab;
    public static final int ringer_mode_normal_value;
    public static final int ringer_mode_silent_value;
    public static final int ringer_mode_vibrate_value;
    public static final int roaming_disabled;
    public static final int roaming_enabled;
    public static final int rooted;
    public static final int run_label = 0x7f1201b2;
    public static final int run_tests = 0x7f1201b3;
    public static final int screen_lock_disabled;
    public static final int screen_lock_enabled;
    public static final int screen_timeout;
    public static final int screen_timeout_auto;
    public static final int screen_timeout_never;
    public static final int search_menu_title = 0x7f1201b9;
    public static final int select_log_level = 0x7f1201ba;
    public static final int send_all_reports = 0x7f1201bc;
    public static final int set_limits = 0x7f1201c4;
    public static final int settings = 0x7f1201c5;
    public static final int share_log = 0x7f1201d3;
    public static final int sim_state_absent = 0x7f1201d5;
    public static final int sim_state_network_locked = 0x7f1201d6;
    public static final int sim_state_pin_required = 0x7f1201d7;
    public static final int sim_state_puk_required = 0x7f1201d8;
    public static final int sim_state_ready = 0x7f1201d9;
    public static final int sim_state_unknown = 0x7f1201da;
    /**
     * status_bar_notification_info_overflow, at 0x7f12020c, is one below storage_category_apps
     * (0x7f12020d) because "sta" sorts before "sto". Name order carries straight across from
     * constant fields to fields set at class initialization.
     */
    public static final int status_bar_notification_info_overflow = 0x7f12020c;
    public static final int storage_category_apps;
    public static final int storage_category_audio;
    public static final int storage_category_cache;
    public static final int storage_category_downloads;
    public static final int storage_category_free;
    public static final int storage_category_misc;
    public static final int storage_category_photos_videos;
    public static final int storage_category_sms_mms;
    public static final int submit = 0x7f120217;
    public static final int tethering_test_brief_description;
    public static final int tethering_test_brief_description_fail;
    public static final int tethering_test_brief_description_no_configuration;
    /**
     * test_label (0x7f12022d) is declared after the tethering fields but holds a lower value than
     * tethering_test_brief_description (0x7f12022e). This is because "s" in "test" sorts before
     * "t" in "teth".
     */
    public static final int test_label = 0x7f12022d;
    public static final int text_messages_no_results;
    public static final int throw_hs_oom = 0x7f120233;
    public static final int time_since_boot;
    public static final int title_activity_test_commands = 0x7f120236;
    public static final int unknown_mobile_network;
    public static final int unknown_sources_disabled;
    public static final int unknown_sources_enabled;
    public static final int update_configuration_label = 0x7f120243;
    public static final int value_label = 0x7f12024e;
    public static final int version_format = 0x7f12024f;
    public static final int voice_over_lte_test_result_description;
    public static final int voice_over_lte_test_result_status_description;
    public static final int wfc_preference_unretrievable;
    public static final int wfc_state_description;
    public static final int wfc_state_is_turned_on;
    public static final int wfc_state_unretrievable;
    public static final int wfc_state_was_turned_on;
    public static final int wifi_disabled;
    public static final int wifi_enabled;
    public static final int wifi_network;
    /**
     * wifi_not_connected holds the highest value in the class, 0x7f12025c, decimal 2131886684. It
     * and every other id stay below 0x80000000, so all of them are positive ints and compare
     * correctly with ordinary signed comparisons.
     */
    public static final int wifi_not_connected;

    // These are assigned at class initialization, so they are not compile-time constants.
    static {
        // These assignments run once, top to bottom, when the class is initialized. Reading one of
        // these fields by its simple name in this block before its own assignment would not
        // compile. The lines follow the same order as the blank final declarations above, so a new
        // field and its assignment can be checked side by side.
        airplane_mode_off = 0x7f12002a;
        airplane_mode_on = 0x7f12002b;
        android_version = 0x7f120030;
        apn_settings_missed = 0x7f120032;
        apn_settings_ok = 0x7f120033;
        apn_settings_wrong = 0x7f120034;
        apps_services_count = 0x7f12003e;
        apps_size_summary = 0x7f12003f;
        battery_group_label = 0x7f120042;
        battery_is_charging = 0x7f120043;
        battery_level = 0x7f120045;
        battery_temperature = 0x7f120047;
        bluetooth_alert = 0x7f120049;
        bluetooth_disabled_format = 0x7f12004a;
        bluetooth_enabled_format = 0x7f12004b;
        bluetooth_visibility_timeout_format_short = 0x7f12004c;
        bluetooth_visible_all = 0x7f12004d;
        bluetooth_visible_connectable = 0x7f12004e;
        bluetooth_visible_none = 0x7f12004f;
        cannot_query_provider = 0x7f12005d;
        cannot_query_provider_no_permission = 0x7f12005e;
        capabilities_test_brief_description = 0x7f12005f;
        contacts_description = 0x7f120088;
        cpu_usage = 0x7f120096;
        diagnostic_sdk_init_error = 0x7f1200b2;
        dtmf_tone_disabled = 0x7f1200b7;
        dtmf_tone_enabled = 0x7f1200b8;
        external_space_label = 0x7f1200c6;
        firmware_update_available = 0x7f1200d4;
        free_space_format = 0x7f1200d6;
        gps_disabled = 0x7f1200e1;
        gps_enabled = 0x7f1200e2;
        // The group_status ids are assigned here rather than declared as constants. Code that
        // branches on them must use if/else or equality tests, because Java accepts only constant
        // expressions as case labels.
        group_status_average = 0x7f1200e3;
        group_status_excellent = 0x7f1200e4;
        group_status_good = 0x7f1200e5;
        group_status_poor = 0x7f1200e6;
        group_status_unknown = 0x7f1200e7;
        internal_space_label = 0x7f1200fd;
        language_test_brief_description = 0x7f120102;
        latest_firmware_is_used = 0x7f120103;
        mobile_data_disabled = 0x7f120144;
        mobile_data_enabled = 0x7f120145;
        mobile_network_is_best = 0x7f120146;
        mobile_network_is_not_best = 0x7f120147;
        nfc_disabled = 0x7f120172;
        nfc_enabled = 0x7f120173;
        nfc_unavailable = 0x7f120174;
        no_mobile_network = 0x7f12017a;
        no_wifi_calling_package = 0x7f12017e;
        not_rooted = 0x7f12017f;
        performance_group_label = 0x7f12018d;
        query_ims_provider_movial = 0x7f1201a6;
        query_ims_provider_samsung = 0x7f1201a7;
        ram_usage = 0x7f1201a8;
        // The three ringer_mode ids, 0x7f1201ac to 0x7f1201ae, follow the name order normal,
        // silent, vibrate. Code that picks one of them from a ringer setting must map each case
        // explicitly rather than offset from the first id.
        ringer_mode_normal_value = 0x7f1201ac;
        ringer_mode_silent_value = 0x7f1201ad;
        ringer_mode_vibrate_value = 0x7f1201ae;
        roaming_disabled = 0x7f1201af;
        roaming_enabled = 0x7f1201b0;
        // rooted is 0x7f1201b1 while not_rooted is 0x7f12017f, fifty apart, because the two names
        // sort far apart. Adjacency of ids follows shared name prefixes, not paired meaning.
        rooted = 0x7f1201b1;
        screen_lock_disabled = 0x7f1201b4;
        screen_lock_enabled = 0x7f1201b5;
        screen_timeout = 0x7f1201b6;
        screen_timeout_auto = 0x7f1201b7;
        screen_timeout_never = 0x7f1201b8;
        storage_category_apps = 0x7f12020d;
        storage_category_audio = 0x7f12020e;
        storage_category_cache = 0x7f12020f;
        storage_category_downloads = 0x7f120210;
        storage_category_free = 0x7f120211;
        storage_category_misc = 0x7f120212;
        storage_category_photos_videos = 0x7f120213;
        storage_category_sms_mms = 0x7f120214;
        tethering_test_brief_description = 0x7f12022e;
        tethering_test_brief_description_fail = 0x7f12022f;
        tethering_test_brief_description_no_configuration = 0x7f120230;
        text_messages_no_results = 0x7f120231;
        time_since_boot = 0x7f120234;
        unknown_mobile_network = 0x7f120240;
        unknown_sources_disabled = 0x7f120241;
        unknown_sources_enabled = 0x7f120242;
        voice_over_lte_test_result_description = 0x7f120250;
        voice_over_lte_test_result_status_description = 0x7f120251;
        wfc_preference_unretrievable = 0x7f120254;
        wfc_state_description = 0x7f120255;
        wfc_state_is_turned_on = 0x7f120256;
        wfc_state_unretrievable = 0x7f120257;
        wfc_state_was_turned_on = 0x7f120258;
        // wifi_disabled and wifi_enabled are consecutive (0x7f120259, 0x7f12025a) because
        // "disabled" sorts before "enabled". The gps, nfc, dtmf_tone, mobile_data, roaming,
        // screen_lock and unknown_sources pairs line up the same way, but this comes only from
        // name order, so code should still name each id directly.
        wifi_disabled = 0x7f120259;
        wifi_enabled = 0x7f12025a;
        wifi_network = 0x7f12025b;
        wifi_not_connected = 0x7f12025c;
    }
}
