/*
 * Holds a flat table of named int constants, one per drawable name, so other code can pass these
 * names around instead of literal numbers. Each field is public static final and set from a
 * literal, so Java treats it as a compile-time constant and copies the number into every class
 * that reads it. Editing a value here therefore reaches a caller only after that caller is
 * recompiled. The class holds no instance state and is used purely through static field access.
 * Values rise in declaration order, and no two fields share a number.
 */
package app.resources2;

/**
 * Declares no constructor, so Java supplies a default public no-argument one; an instance would
 * carry nothing, since every member is static.
 */
public final class DrawableResources {
  /**
   * The abc_ entries run from 2131230875 to 2131230960 in steps of exactly one, 86 fields in all.
   * Any new value must stay distinct from every other field here: code comparing a number against
   * these constants cannot tell two equal ones apart, and two equal constants used as case labels
   * in one switch would not compile.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230875;
  
  public static final int abc_action_bar_item_background_material = 2131230876;
  
  public static final int abc_btn_borderless_material = 2131230877;
  
  public static final int abc_btn_check_material = 2131230878;
  
  public static final int abc_btn_check_material_anim = 2131230879;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230880;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230881;
  
  public static final int abc_btn_colored_material = 2131230882;
  
  public static final int abc_btn_default_mtrl_shape = 2131230883;
  
  public static final int abc_btn_radio_material = 2131230884;
  
  public static final int abc_btn_radio_material_anim = 2131230885;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230886;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230887;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230888;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230889;
  
  public static final int abc_cab_background_internal_bg = 2131230890;
  
  public static final int abc_cab_background_top_material = 2131230891;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131230892;
  
  public static final int abc_control_background_material = 2131230893;
  
  public static final int abc_dialog_material_background = 2131230894;
  
  public static final int abc_edit_text_material = 2131230895;
  
  public static final int abc_ic_ab_back_material = 2131230896;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230897;
  
  public static final int abc_ic_clear_material = 2131230898;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230899;
  
  public static final int abc_ic_go_search_api_material = 2131230900;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230901;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230902;
  
  public static final int abc_ic_menu_overflow_material = 2131230903;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230904;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230905;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230906;
  
  public static final int abc_ic_search_api_material = 2131230907;
  
  public static final int abc_ic_star_black_16dp = 2131230908;
  
  public static final int abc_ic_star_black_36dp = 2131230909;
  
  public static final int abc_ic_star_black_48dp = 2131230910;
  
  public static final int abc_ic_star_half_black_16dp = 2131230911;
  
  public static final int abc_ic_star_half_black_36dp = 2131230912;
  
  public static final int abc_ic_star_half_black_48dp = 2131230913;
  
  public static final int abc_ic_voice_search_api_material = 2131230914;
  
  public static final int abc_item_background_holo_dark = 2131230915;
  
  public static final int abc_item_background_holo_light = 2131230916;
  
  public static final int abc_list_divider_material = 2131230917;
  
  public static final int abc_list_divider_mtrl_alpha = 2131230918;
  
  public static final int abc_list_focused_holo = 2131230919;
  
  public static final int abc_list_longpressed_holo = 2131230920;
  
  public static final int abc_list_pressed_holo_dark = 2131230921;
  
  public static final int abc_list_pressed_holo_light = 2131230922;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131230923;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131230924;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131230925;
  
  public static final int abc_list_selector_disabled_holo_light = 2131230926;
  
  public static final int abc_list_selector_holo_dark = 2131230927;
  
  public static final int abc_list_selector_holo_light = 2131230928;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230929;
  
  public static final int abc_popup_background_mtrl_mult = 2131230930;
  
  public static final int abc_ratingbar_indicator_material = 2131230931;
  
  public static final int abc_ratingbar_material = 2131230932;
  
  public static final int abc_ratingbar_small_material = 2131230933;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230934;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230935;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230936;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230937;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131230938;
  
  public static final int abc_seekbar_thumb_material = 2131230939;
  
  public static final int abc_seekbar_tick_mark_material = 2131230940;
  
  public static final int abc_seekbar_track_material = 2131230941;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131230942;
  
  public static final int abc_spinner_textfield_background_material = 2131230943;
  
  public static final int abc_switch_thumb_material = 2131230944;
  
  public static final int abc_switch_track_mtrl_alpha = 2131230945;
  
  public static final int abc_tab_indicator_material = 2131230946;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131230947;
  
  public static final int abc_text_cursor_material = 2131230948;
  
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230949;
  
  public static final int abc_text_select_handle_left_mtrl_light = 2131230950;
  
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230951;
  
  public static final int abc_text_select_handle_middle_mtrl_light = 2131230952;
  
  public static final int abc_text_select_handle_right_mtrl_dark = 2131230953;
  
  public static final int abc_text_select_handle_right_mtrl_light = 2131230954;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131230955;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131230956;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230957;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230958;
  
  public static final int abc_textfield_search_material = 2131230959;
  
  /**
   * abc_vector_test ends the one-step run at 2131230960, the largest abc_ value.
   */
  public static final int abc_vector_test = 2131230960;
  
  /**
   * The numbering jumps by 15 here, from 2131230960 to 2131230975. The eight btn_ fields then rise
   * by one again up to 2131230982, so code must not assume the constants form one unbroken range.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230975;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230976;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131230977;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230978;
  
  public static final int btn_radio_off_mtrl = 2131230979;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230980;
  
  public static final int btn_radio_on_mtrl = 2131230981;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230982;
  
  /**
   * Another jump, from 2131230982 to 2131231298, a gap of 316. The twelve notification_ and
   * notify_ fields then run contiguously up to 2131231309.
   */
  public static final int notification_action_background = 2131231298;
  
  public static final int notification_bg = 2131231299;
  
  public static final int notification_bg_low = 2131231300;
  
  public static final int notification_bg_low_normal = 2131231301;
  
  public static final int notification_bg_low_pressed = 2131231302;
  
  public static final int notification_bg_normal = 2131231303;
  
  public static final int notification_bg_normal_pressed = 2131231304;
  
  public static final int notification_icon_background = 2131231305;
  
  public static final int notification_template_icon_bg = 2131231306;
  
  public static final int notification_template_icon_low_bg = 2131231307;
  
  public static final int notification_tile_bg = 2131231308;
  
  /**
   * notify_panel_notification_icon_bg closes the contiguous notification run at 2131231309.
   */
  public static final int notify_panel_notification_icon_bg = 2131231309;
  
  /**
   * The final two tooltip fields start 10 above the previous value, at 2131231319 and 2131231320,
   * which makes tooltip_frame_light the largest number in this class.
   */
  public static final int tooltip_frame_dark = 2131231319;
  
  public static final int tooltip_frame_light = 2131231320;
}
