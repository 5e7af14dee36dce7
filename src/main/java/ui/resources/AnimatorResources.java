/*
 * Maps animator entry names to int IDs from 0x7f020002 to 0x7f020014, each distinct and rising by
 * one in declaration order. Four fields are blank finals set in the static block, so other classes
 * read them when this class is initialized rather than getting them copied in at compile time.
 */
package ui.resources;

/** Resource IDs for <b>animator</b> resources.*/
@SuppressWarnings("unused")
public final class AnimatorResources{
	public static final int design_appbar_state_list_animator=0x7f020002;
	public static final int design_fab_hide_motion_spec;
	public static final int design_fab_show_motion_spec;
	public static final int linear_indeterminate_line1_head_interpolator=0x7f020005;
	public static final int linear_indeterminate_line1_tail_interpolator=0x7f020006;
	public static final int linear_indeterminate_line2_head_interpolator=0x7f020007;
	public static final int linear_indeterminate_line2_tail_interpolator=0x7f020008;
	public static final int mtrl_btn_state_list_anim=0x7f020009;
	public static final int mtrl_btn_unelevated_state_list_anim=0x7f02000a;
	public static final int mtrl_card_state_list_anim=0x7f02000b;
	public static final int mtrl_chip_state_list_anim=0x7f02000c;
	public static final int mtrl_extended_fab_change_size_motion_spec=0x7f02000d;
	public static final int mtrl_extended_fab_hide_motion_spec=0x7f02000e;
	public static final int mtrl_extended_fab_show_motion_spec=0x7f02000f;
	public static final int mtrl_extended_fab_state_list_animator=0x7f020010;
	public static final int mtrl_fab_hide_motion_spec=0x7f020011;
	public static final int mtrl_fab_show_motion_spec=0x7f020012;
	public static final int mtrl_fab_transformation_sheet_collapse_spec;
	public static final int mtrl_fab_transformation_sheet_expand_spec;

	static{
		// Each blank final must be assigned exactly once here or the class won't compile; these
		// four fill 0x7f020003, 0x7f020004, 0x7f020013 and 0x7f020014, so the run has no gaps.
		design_fab_hide_motion_spec=0x7f020003;
		design_fab_show_motion_spec=0x7f020004;
		mtrl_fab_transformation_sheet_collapse_spec=0x7f020013;
		mtrl_fab_transformation_sheet_expand_spec=0x7f020014;
	}
}
