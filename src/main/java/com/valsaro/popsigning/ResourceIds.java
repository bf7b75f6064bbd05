/*
 * Holds string resource ids as public static final int constants. Java inlines such constants into
 * every class that reads them, so a changed value only reaches callers after they are recompiled.
 * Each value has to equal the id the app's resource table gives the named string;
 * Resources.getString throws NotFoundException for an id the table does not contain.
 */
package com.valsaro.popsigning;

/**
 * String resource ids used by this package.
 */
public final class ResourceIds
{
    /**
     * Named after the same message that PopSigner passes as literal text when the global context
     * is missing.
     */
    public static final int context_should_not_be_null = 2131886217;

    public static final int private_key_mandatory = 2131886494;
    /**
     * The abc_-prefixed ids run consecutively from 2131886081 to 2131886107 in declaration order,
     * a gap appearing only before app_name.
     */
    public static final int abc_action_bar_home_description = 2131886081;
    public static final int abc_action_bar_up_description = 2131886082;
    public static final int abc_action_menu_overflow_description = 2131886083;
    public static final int abc_action_mode_done = 2131886084;
    public static final int abc_activity_chooser_view_see_all = 2131886085;
    public static final int abc_activitychooserview_choose_application = 2131886086;
    public static final int abc_capital_off = 2131886087;
    public static final int abc_capital_on = 2131886088;
    public static final int abc_menu_alt_shortcut_label = 2131886089;
    public static final int abc_menu_ctrl_shortcut_label = 2131886090;
    public static final int abc_menu_delete_shortcut_label = 2131886091;
    public static final int abc_menu_enter_shortcut_label = 2131886092;
    public static final int abc_menu_function_shortcut_label = 2131886093;
    public static final int abc_menu_meta_shortcut_label = 2131886094;
    public static final int abc_menu_shift_shortcut_label = 2131886095;
    public static final int abc_menu_space_shortcut_label = 2131886096;
    public static final int abc_menu_sym_shortcut_label = 2131886097;
    public static final int abc_prepend_shortcut_label = 2131886098;
    public static final int abc_search_hint = 2131886099;
    public static final int abc_searchview_description_clear = 2131886100;
    public static final int abc_searchview_description_query = 2131886101;
    public static final int abc_searchview_description_search = 2131886102;
    public static final int abc_searchview_description_submit = 2131886103;
    public static final int abc_searchview_description_voice = 2131886104;
    public static final int abc_shareactionprovider_share_with = 2131886105;
    public static final int abc_shareactionprovider_share_with_application = 2131886106;
    public static final int abc_toolbar_collapse_description = 2131886107;
    public static final int app_name = 2131886135;
    /**
     * The common_-prefixed ids likewise run consecutively, from 2131886190 to 2131886207.
     */
    public static final int common_google_play_services_enable_button = 2131886190;
    public static final int common_google_play_services_enable_text = 2131886191;
    public static final int common_google_play_services_enable_title = 2131886192;
    public static final int common_google_play_services_install_button = 2131886193;
    public static final int common_google_play_services_install_text = 2131886194;
    public static final int common_google_play_services_install_title = 2131886195;
    public static final int common_google_play_services_notification_channel_name = 2131886196;
    public static final int common_google_play_services_notification_ticker = 2131886197;
    public static final int common_google_play_services_unknown_issue = 2131886198;
    public static final int common_google_play_services_unsupported_text = 2131886199;
    public static final int common_google_play_services_update_button = 2131886200;
    public static final int common_google_play_services_update_text = 2131886201;
    public static final int common_google_play_services_update_title = 2131886202;
    public static final int common_google_play_services_updating_text = 2131886203;
    public static final int common_google_play_services_wear_update_text = 2131886204;
    public static final int common_open_on_phone = 2131886205;
    public static final int common_signin_button_text = 2131886206;
    public static final int common_signin_button_text_long = 2131886207;
    public static final int search_menu_title = 2131886521;
    public static final int status_bar_notification_info_overflow = 2131886604;
    /**
     * Constants are not sorted by value; declaration order has no effect on lookups.
     */
    public static final int no_debug_logs = 2131886456;
    public static final int send_debug_logs = 2131886526;
}
