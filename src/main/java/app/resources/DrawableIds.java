/*
 * Assigns an int constant to each of 146 named entries, with no methods or instance state. Every
 * value is a compile-time constant, so the compiler inlines it at each use and callers must be
 * rebuilt after a change. Values rise strictly in declaration order, from 2131230839 to
 * 2131231069, which lies wholly below the 2131755008 to 2131820559 span used by TestStringIds and
 * ConfigIds, so no value is shared across the three classes.
 */
package app.resources;

public final class DrawableIds {
  /**
   * First of a run of 79 fields, from 2131230839 here to 2131230917 on abc_vector_test, in which
   * each value is exactly one more than the one above it. Every value is its own literal, so
   * moving or inserting a field inside this run does not shift any other value.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230839;
  
  public static final int abc_action_bar_item_background_material = 2131230840;
  
  public static final int abc_btn_borderless_material = 2131230841;
  
  public static final int abc_btn_check_material = 2131230842;
  
  public static final int abc_btn_check_material_anim = 2131230843;
  
  /**
   * The 000 and 015 variants hold adjacent values, 2131230844 and 2131230845. Nothing in the class
   * ties them together except those literals, so code that needs both should name each field
   * rather than add one to the first.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230844;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230845;
  
  public static final int abc_btn_colored_material = 2131230846;
  
  public static final int abc_btn_default_mtrl_shape = 2131230847;
  
  public static final int abc_btn_radio_material = 2131230848;
  
  public static final int abc_btn_radio_material_anim = 2131230849;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230850;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230851;
  
  /**
   * The 00001 and 00012 variants likewise sit side by side, at 2131230852 and 2131230853.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230852;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230853;
  
  public static final int abc_cab_background_internal_bg = 2131230854;
  
  public static final int abc_cab_background_top_material = 2131230855;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131230856;
  
  public static final int abc_control_background_material = 2131230857;
  
  public static final int abc_dialog_material_background = 2131230858;
  
  public static final int abc_edit_text_material = 2131230859;
  
  public static final int abc_ic_ab_back_material = 2131230860;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230861;
  
  public static final int abc_ic_clear_material = 2131230862;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230863;
  
  public static final int abc_ic_go_search_api_material = 2131230864;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230865;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230866;
  
  public static final int abc_ic_menu_overflow_material = 2131230867;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230868;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230869;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230870;
  
  public static final int abc_ic_search_api_material = 2131230871;
  
  public static final int abc_ic_voice_search_api_material = 2131230872;
  
  public static final int abc_item_background_holo_dark = 2131230873;
  
  public static final int abc_item_background_holo_light = 2131230874;
  
  public static final int abc_list_divider_material = 2131230875;
  
  public static final int abc_list_divider_mtrl_alpha = 2131230876;
  
  public static final int abc_list_focused_holo = 2131230877;
  
  public static final int abc_list_longpressed_holo = 2131230878;
  
  /**
   * From here to abc_list_selector_holo_light, the eight fields come in four dark-then-light
   * pairs, for example 2131230879 and 2131230880, and each pair differs by one.
   */
  public static final int abc_list_pressed_holo_dark = 2131230879;
  
  public static final int abc_list_pressed_holo_light = 2131230880;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131230881;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131230882;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131230883;
  
  public static final int abc_list_selector_disabled_holo_light = 2131230884;
  
  public static final int abc_list_selector_holo_dark = 2131230885;
  
  public static final int abc_list_selector_holo_light = 2131230886;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230887;
  
  public static final int abc_popup_background_mtrl_mult = 2131230888;
  
  public static final int abc_ratingbar_indicator_material = 2131230889;
  
  public static final int abc_ratingbar_material = 2131230890;
  
  public static final int abc_ratingbar_small_material = 2131230891;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230892;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230893;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230894;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230895;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131230896;
  
  public static final int abc_seekbar_thumb_material = 2131230897;
  
  public static final int abc_seekbar_tick_mark_material = 2131230898;
  
  public static final int abc_seekbar_track_material = 2131230899;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131230900;
  
  public static final int abc_spinner_textfield_background_material = 2131230901;
  
  public static final int abc_star_black_48dp = 2131230902;
  
  public static final int abc_star_half_black_48dp = 2131230903;
  
  public static final int abc_switch_thumb_material = 2131230904;
  
  public static final int abc_switch_track_mtrl_alpha = 2131230905;
  
  public static final int abc_tab_indicator_material = 2131230906;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131230907;
  
  public static final int abc_text_cursor_material = 2131230908;
  
  /**
   * The left, middle and right handle fields take three adjacent values, 2131230909 to 2131230911,
   * in that order.
   */
  public static final int abc_text_select_handle_left_mtrl = 2131230909;
  
  public static final int abc_text_select_handle_middle_mtrl = 2131230910;
  
  public static final int abc_text_select_handle_right_mtrl = 2131230911;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131230912;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131230913;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230914;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230915;
  
  public static final int abc_textfield_search_material = 2131230916;
  
  /**
   * This field ends the consecutive run. The next field holds 2131230919, two higher, so the class
   * is strictly increasing but not gap-free, and no value can be found by adding an offset to
   * another.
   */
  public static final int abc_vector_test = 2131230917;
  
  public static final int avd_hide_password = 2131230919;
  
  public static final int avd_show_password = 2131230920;
  
  /**
   * The four checkbox fields run from 2131230924 to 2131230927, and the four radio fields after
   * them run from 2131230928 to 2131230931. Each set of four is ordered state, transition, state,
   * transition.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230924;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230925;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131230926;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230927;
  
  public static final int btn_radio_off_mtrl = 2131230928;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230929;
  
  public static final int btn_radio_on_mtrl = 2131230930;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230931;
  
  /**
   * Starts a run of 19 consecutive values, 2131230935 to 2131230953. In each icon and text group,
   * dark comes before disabled and disabled before light, and each dark or light set goes base,
   * focused, normal, normal_background, for example 2131230936 to 2131230939.
   */
  public static final int common_full_open_on_phone = 2131230935;
  
  public static final int common_google_signin_btn_icon_dark = 2131230936;
  
  public static final int common_google_signin_btn_icon_dark_focused = 2131230937;
  
  public static final int common_google_signin_btn_icon_dark_normal = 2131230938;
  
  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230939;
  
  public static final int common_google_signin_btn_icon_disabled = 2131230940;
  
  public static final int common_google_signin_btn_icon_light = 2131230941;
  
  public static final int common_google_signin_btn_icon_light_focused = 2131230942;
  
  public static final int common_google_signin_btn_icon_light_normal = 2131230943;
  
  public static final int common_google_signin_btn_icon_light_normal_background = 2131230944;
  
  public static final int common_google_signin_btn_text_dark = 2131230945;
  
  public static final int common_google_signin_btn_text_dark_focused = 2131230946;
  
  public static final int common_google_signin_btn_text_dark_normal = 2131230947;
  
  public static final int common_google_signin_btn_text_dark_normal_background = 2131230948;
  
  public static final int common_google_signin_btn_text_disabled = 2131230949;
  
  public static final int common_google_signin_btn_text_light = 2131230950;
  
  public static final int common_google_signin_btn_text_light_focused = 2131230951;
  
  public static final int common_google_signin_btn_text_light_normal = 2131230952;
  
  public static final int common_google_signin_btn_text_light_normal_background = 2131230953;
  
  /**
   * The five design fields hold 2131230958 to 2131230962 in a row.
   */
  public static final int design_fab_background = 2131230958;
  
  public static final int design_ic_visibility = 2131230959;
  
  public static final int design_ic_visibility_off = 2131230960;
  
  public static final int design_password_eye = 2131230961;
  
  public static final int design_snackbar_background = 2131230962;
  
  /**
   * The disabled and standard fields hold 2131230966 and 2131230967.
   */
  public static final int googleg_disabled_color_18 = 2131230966;
  
  public static final int googleg_standard_color_18 = 2131230967;
  
  /**
   * From here the ic_ fields are spaced unevenly, for example 2131230972, then 2131230977, then
   * 2131230978. Their file order still matches numeric order, but the step between neighbours
   * ranges from 1 to 8.
   */
  public static final int ic_battery_dev_health_card = 2131230972;
  
  public static final int ic_coverage_dev_health_card = 2131230977;
  
  public static final int ic_high_connection_prompt = 2131230978;
  
  public static final int ic_launcher_background = 2131230981;
  
  public static final int ic_launcher_foreground = 2131230982;
  
  public static final int ic_menu = 2131230987;
  
  /**
   * The three chip fields take adjacent values, 2131230989 to 2131230991.
   */
  public static final int ic_mtrl_chip_checked_black = 2131230989;
  
  public static final int ic_mtrl_chip_checked_circle = 2131230990;
  
  public static final int ic_mtrl_chip_close_circle = 2131230991;
  
  public static final int ic_notification_tray = 2131230992;
  
  public static final int ic_online_prompt = 2131230993;
  
  public static final int ic_performance_dev_health_card = 2131230994;
  
  public static final int ic_recycle_toast = 2131231002;
  
  public static final int ic_trash_prompt = 2131231006;
  
  /**
   * Starts a run of 14 consecutive values, from 2131231038 here through 2131231051 on
   * notify_panel_notification_icon_bg.
   */
  public static final int mtrl_tabs_default_indicator = 2131231038;
  
  public static final int navigation_empty_icon = 2131231039;
  
  public static final int notification_action_background = 2131231040;
  
  public static final int notification_bg = 2131231041;
  
  public static final int notification_bg_low = 2131231042;
  
  public static final int notification_bg_low_normal = 2131231043;
  
  public static final int notification_bg_low_pressed = 2131231044;
  
  public static final int notification_bg_normal = 2131231045;
  
  public static final int notification_bg_normal_pressed = 2131231046;
  
  public static final int notification_icon_background = 2131231047;
  
  public static final int notification_template_icon_bg = 2131231048;
  
  public static final int notification_template_icon_low_bg = 2131231049;
  
  public static final int notification_tile_bg = 2131231050;
  
  public static final int notify_panel_notification_icon_bg = 2131231051;
  
  public static final int test_level_drawable = 2131231066;
  
  public static final int tooltip_frame_dark = 2131231068;
  
  /**
   * This is the largest value in the class, 16252578 below Integer.MAX_VALUE. So every value here
   * is a positive int with room to spare, and none can equal a zero or -1 sentinel.
   */
  public static final int tooltip_frame_light = 2131231069;
}
