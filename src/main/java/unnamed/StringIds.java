/*
 * Holds int constants named after string resources, each set to a fixed resource id. Every field
 * is a compile-time constant, so Java copies its value into the classes that use it. Those classes
 * must be recompiled when a value here changes. The values are only meaningful as ids when they
 * match the app's resource table.
 */
package unnamed;

public final class StringIds {

 public static final int abc_action_bar_home_description = 2131755245;

   public static final int abc_action_bar_up_description = 2131755246;

   public static final int abc_action_menu_overflow_description = 2131755247;

   public static final int abc_action_mode_done = 2131755248;

   public static final int abc_activity_chooser_view_see_all = 2131755249;

   public static final int abc_activitychooserview_choose_application = 2131755250;

   public static final int abc_capital_off = 2131755251;

   public static final int abc_capital_on = 2131755252;

   public static final int abc_font_family_body_1_material = 2131755253;

   public static final int abc_font_family_body_2_material = 2131755254;

   public static final int abc_font_family_button_material = 2131755255;

   public static final int abc_font_family_caption_material = 2131755256;

   public static final int abc_font_family_display_1_material = 2131755257;

   public static final int abc_font_family_display_2_material = 2131755258;

   public static final int abc_font_family_display_3_material = 2131755259;

   public static final int abc_font_family_display_4_material = 2131755260;

   public static final int abc_font_family_headline_material = 2131755261;

   public static final int abc_font_family_menu_material = 2131755262;

   public static final int abc_font_family_subhead_material = 2131755263;

   public static final int abc_font_family_title_material = 2131755264;

   public static final int abc_search_hint = 2131755275;

   public static final int abc_searchview_description_clear = 2131755276;

   public static final int abc_searchview_description_query = 2131755277;

   public static final int abc_searchview_description_search = 2131755278;

   public static final int abc_searchview_description_submit = 2131755279;

   public static final int abc_searchview_description_voice = 2131755280;

   public static final int abc_shareactionprovider_share_with = 2131755281;

   public static final int abc_shareactionprovider_share_with_application = 2131755282;

   public static final int abc_toolbar_collapse_description = 2131755283;

   public static final int lib_name = 2131756078;

   public static final int message_pattern_cleared = 2131756155;

   public static final int message_pattern_detected = 2131756156;

   public static final int message_pattern_dot_added = 2131756157;

   public static final int message_pattern_started = 2131756158;

   public static final int search_menu_title = 2131756474;

   public static final int status_bar_notification_info_overflow = 2131756605;
}
