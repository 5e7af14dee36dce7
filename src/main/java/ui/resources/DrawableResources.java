/*
 * Holds int IDs for drawable entries, every one distinct and rising in declaration order, from
 * 0x7f08009b to 0x7f080258. The values jump in places, so an ID can't be worked out from its
 * neighbour. Six fields are blank finals filled by the static block at class initialization.
 * Unlike the inline constants, which the compiler copies into calling classes, these are read at
 * run time and can't serve as switch case labels or annotation values.
 */
package ui.resources;

/** Resource IDs for <b>drawable</b> resources.*/
@SuppressWarnings("unused")
public final class DrawableResources{
	/**
	 * From here through abc_vector_test the IDs grow by exactly one per field: 0x7f08009b plus 85
	 * gives 0x7f0800f0, matching the 86 fields in that run.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=0x7f08009b;
	public static final int abc_action_bar_item_background_material=0x7f08009c;
	public static final int abc_btn_borderless_material=0x7f08009d;
	public static final int abc_btn_check_material=0x7f08009e;
	public static final int abc_btn_check_material_anim=0x7f08009f;
	public static final int abc_btn_check_to_on_mtrl_000=0x7f0800a0;
	public static final int abc_btn_check_to_on_mtrl_015=0x7f0800a1;
	public static final int abc_btn_colored_material=0x7f0800a2;
	public static final int abc_btn_default_mtrl_shape=0x7f0800a3;
	public static final int abc_btn_radio_material=0x7f0800a4;
	public static final int abc_btn_radio_material_anim=0x7f0800a5;
	public static final int abc_btn_radio_to_on_mtrl_000=0x7f0800a6;
	public static final int abc_btn_radio_to_on_mtrl_015=0x7f0800a7;
	public static final int abc_btn_switch_to_on_mtrl_00001=0x7f0800a8;
	public static final int abc_btn_switch_to_on_mtrl_00012=0x7f0800a9;
	public static final int abc_cab_background_internal_bg=0x7f0800aa;
	public static final int abc_cab_background_top_material=0x7f0800ab;
	public static final int abc_cab_background_top_mtrl_alpha=0x7f0800ac;
	public static final int abc_control_background_material=0x7f0800ad;
	public static final int abc_dialog_material_background=0x7f0800ae;
	public static final int abc_edit_text_material=0x7f0800af;
	public static final int abc_ic_ab_back_material=0x7f0800b0;
	public static final int abc_ic_arrow_drop_right_black_24dp=0x7f0800b1;
	public static final int abc_ic_clear_material=0x7f0800b2;
	public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f0800b3;
	public static final int abc_ic_go_search_api_material=0x7f0800b4;
	public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f0800b5;
	public static final int abc_ic_menu_cut_mtrl_alpha=0x7f0800b6;
	public static final int abc_ic_menu_overflow_material=0x7f0800b7;
	public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f0800b8;
	public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f0800b9;
	public static final int abc_ic_menu_share_mtrl_alpha=0x7f0800ba;
	public static final int abc_ic_search_api_material=0x7f0800bb;
	public static final int abc_ic_star_black_16dp=0x7f0800bc;
	public static final int abc_ic_star_black_36dp=0x7f0800bd;
	public static final int abc_ic_star_black_48dp=0x7f0800be;
	public static final int abc_ic_star_half_black_16dp=0x7f0800bf;
	public static final int abc_ic_star_half_black_36dp=0x7f0800c0;
	public static final int abc_ic_star_half_black_48dp=0x7f0800c1;
	public static final int abc_ic_voice_search_api_material=0x7f0800c2;
	public static final int abc_item_background_holo_dark=0x7f0800c3;
	public static final int abc_item_background_holo_light=0x7f0800c4;
	public static final int abc_list_divider_material=0x7f0800c5;
	public static final int abc_list_divider_mtrl_alpha=0x7f0800c6;
	public static final int abc_list_focused_holo=0x7f0800c7;
	public static final int abc_list_longpressed_holo=0x7f0800c8;
	public static final int abc_list_pressed_holo_dark=0x7f0800c9;
	public static final int abc_list_pressed_holo_light=0x7f0800ca;
	public static final int abc_list_selector_background_transition_holo_dark=0x7f0800cb;
	public static final int abc_list_selector_background_transition_holo_light=0x7f0800cc;
	public static final int abc_list_selector_disabled_holo_dark=0x7f0800cd;
	public static final int abc_list_selector_disabled_holo_light=0x7f0800ce;
	public static final int abc_list_selector_holo_dark=0x7f0800cf;
	public static final int abc_list_selector_holo_light=0x7f0800d0;
	public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f0800d1;
	public static final int abc_popup_background_mtrl_mult=0x7f0800d2;
	public static final int abc_ratingbar_indicator_material=0x7f0800d3;
	public static final int abc_ratingbar_material=0x7f0800d4;
	public static final int abc_ratingbar_small_material=0x7f0800d5;
	public static final int abc_scrubber_control_off_mtrl_alpha=0x7f0800d6;
	public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f0800d7;
	public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f0800d8;
	public static final int abc_scrubber_primary_mtrl_alpha=0x7f0800d9;
	public static final int abc_scrubber_track_mtrl_alpha=0x7f0800da;
	public static final int abc_seekbar_thumb_material=0x7f0800db;
	public static final int abc_seekbar_tick_mark_material=0x7f0800dc;
	public static final int abc_seekbar_track_material=0x7f0800dd;
	public static final int abc_spinner_mtrl_am_alpha=0x7f0800de;
	public static final int abc_spinner_textfield_background_material=0x7f0800df;
	public static final int abc_switch_thumb_material=0x7f0800e0;
	public static final int abc_switch_track_mtrl_alpha=0x7f0800e1;
	public static final int abc_tab_indicator_material=0x7f0800e2;
	public static final int abc_tab_indicator_mtrl_alpha=0x7f0800e3;
	public static final int abc_text_cursor_material=0x7f0800e4;
	public static final int abc_text_select_handle_left_mtrl_dark=0x7f0800e5;
	public static final int abc_text_select_handle_left_mtrl_light=0x7f0800e6;
	public static final int abc_text_select_handle_middle_mtrl_dark=0x7f0800e7;
	public static final int abc_text_select_handle_middle_mtrl_light=0x7f0800e8;
	public static final int abc_text_select_handle_right_mtrl_dark=0x7f0800e9;
	public static final int abc_text_select_handle_right_mtrl_light=0x7f0800ea;
	public static final int abc_textfield_activated_mtrl_alpha=0x7f0800eb;
	public static final int abc_textfield_default_mtrl_alpha=0x7f0800ec;
	public static final int abc_textfield_search_activated_mtrl_alpha=0x7f0800ed;
	public static final int abc_textfield_search_default_mtrl_alpha=0x7f0800ee;
	public static final int abc_textfield_search_material=0x7f0800ef;
	public static final int abc_vector_test=0x7f0800f0;
	/**
	 * The sequence jumps here, from 0x7f0800f0 to 0x7f0800f8 and then to 0x7f0800fe, so
	 * neighbouring IDs may differ by more than one even though the order still rises.
	 */
	public static final int avd_hide_password=0x7f0800f8;
	public static final int avd_show_password=0x7f0800fe;
	public static final int btn_checkbox_checked_mtrl=0x7f0800ff;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f080100;
	public static final int btn_checkbox_unchecked_mtrl=0x7f080101;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f080102;
	public static final int btn_radio_off_mtrl=0x7f080103;
	public static final int btn_radio_off_to_on_mtrl_animation=0x7f080104;
	public static final int btn_radio_on_mtrl=0x7f080105;
	public static final int btn_radio_on_to_off_mtrl_animation=0x7f080106;
	/**
	 * Another jump, from 0x7f080106 to 0x7f08012d; the four IDs that follow rise by one.
	 */
	public static final int design_bottom_navigation_item_background=0x7f08012d;
	public static final int design_fab_background=0x7f08012e;
	public static final int design_ic_visibility=0x7f08012f;
	public static final int design_ic_visibility_off=0x7f080130;
	/**
	 * Left blank here and given 0x7f080131 in the static block, which places it between
	 * design_ic_visibility_off and design_snackbar_background in value as well as in source order.
	 * Because it is not a constant expression, code elsewhere that reads it triggers
	 * initialization of this class.
	 */
	public static final int design_password_eye;
	public static final int design_snackbar_background=0x7f080132;
	/**
	 * Jump from 0x7f080132 to 0x7f08022d; from here to notify_panel_notification_icon_bg the
	 * values, inline or from the static block, step by one up to 0x7f08024d, which is 33 fields.
	 */
	public static final int ic_mtrl_checked_circle=0x7f08022d;
	public static final int ic_mtrl_chip_checked_black=0x7f08022e;
	public static final int ic_mtrl_chip_checked_circle=0x7f08022f;
	public static final int ic_mtrl_chip_close_circle=0x7f080230;
	/**
	 * Set to 0x7f080231 in the static block, between the inline 0x7f080230 and 0x7f080232.
	 */
	public static final int material_ic_calendar_black_24dp;
	public static final int material_ic_clear_black_24dp=0x7f080232;
	/**
	 * Receives 0x7f080233 at class initialization, between the inline 0x7f080232 and 0x7f080234.
	 */
	public static final int material_ic_edit_black_24dp;
	public static final int material_ic_keyboard_arrow_left_black_24dp=0x7f080234;
	public static final int material_ic_keyboard_arrow_right_black_24dp=0x7f080235;
	public static final int material_ic_menu_arrow_down_black_24dp=0x7f080236;
	public static final int material_ic_menu_arrow_up_black_24dp=0x7f080237;
	public static final int mtrl_dialog_background=0x7f080238;
	/**
	 * Receives 0x7f080239; like the other blank fields, it can't be used where Java demands a
	 * compile-time constant.
	 */
	public static final int mtrl_dropdown_arrow;
	public static final int mtrl_ic_arrow_drop_down=0x7f08023a;
	public static final int mtrl_ic_arrow_drop_up=0x7f08023b;
	/**
	 * Receives 0x7f08023c in the static block, between 0x7f08023b and 0x7f08023d.
	 */
	public static final int mtrl_ic_cancel;
	public static final int mtrl_ic_error=0x7f08023d;
	public static final int mtrl_popupmenu_background=0x7f08023e;
	public static final int mtrl_popupmenu_background_dark=0x7f08023f;
	public static final int mtrl_tabs_default_indicator=0x7f080240;
	/**
	 * Receives 0x7f080241 in the static block, the last of the six blank finals.
	 */
	public static final int navigation_empty_icon;
	public static final int notification_action_background=0x7f080242;
	public static final int notification_bg=0x7f080243;
	public static final int notification_bg_low=0x7f080244;
	public static final int notification_bg_low_normal=0x7f080245;
	public static final int notification_bg_low_pressed=0x7f080246;
	public static final int notification_bg_normal=0x7f080247;
	public static final int notification_bg_normal_pressed=0x7f080248;
	public static final int notification_icon_background=0x7f080249;
	public static final int notification_template_icon_bg=0x7f08024a;
	public static final int notification_template_icon_low_bg=0x7f08024b;
	public static final int notification_tile_bg=0x7f08024c;
	public static final int notify_panel_notification_icon_bg=0x7f08024d;
	/**
	 * Final jump, from 0x7f08024d to 0x7f080256; the last three IDs end at 0x7f080258, the largest
	 * value in the class.
	 */
	public static final int test_custom_background=0x7f080256;
	public static final int tooltip_frame_dark=0x7f080257;
	public static final int tooltip_frame_light=0x7f080258;

	static{
		// Runs once, when the class is first initialized and before any reader sees these fields.
		// Every blank final above must get exactly one assignment here or compilation fails, and
		// since no line reads another field, the assignment order has no effect.
		design_password_eye=0x7f080131;
		material_ic_calendar_black_24dp=0x7f080231;
		material_ic_edit_black_24dp=0x7f080233;
		mtrl_dropdown_arrow=0x7f080239;
		mtrl_ic_cancel=0x7f08023c;
		// A value changed here reaches callers without recompiling them. A changed inline constant
		// stays at its old value in any class compiled against it until that class is rebuilt.
		navigation_empty_icon=0x7f080241;
	}
}
