/*
 * Holds integer tables for a set of custom views, plus index constants into them; nothing here has
 * behaviour beyond holding values. Styleable nests one int[] per view group and, for each group,
 * int constants whose values are positions in the array with the same prefix. The arrays are
 * declared without initializers and filled in a static block, which Java runs before any Styleable
 * field is first read. Correctness rests on each array's order agreeing with its index constants,
 * so the two must always be edited together.
 */
package com.ixbemex;

public final class ResourceIds {
   
	/**
	 * Fourteen arrays live here, and each array's length equals the number of its index constants,
	 * so every constant from 0 to length minus one is a valid position. For example,
	 * NavigationView has ten entries and its constants run from 0 to 9.
	 */
	public static final class Styleable {
		/**
		 * The two constants below pick the first and second values of this array: border_color is
		 * 0 and border_width is 1.
		 */
		public static final int[] CircleImageView;
		public static final int CircleImageView_border_color = 0;
		public static final int CircleImageView_border_width = 1;

		/**
		 * The only single-entry table, so its one constant is 0.
		 */
		public static final int[] Gallery;
		public static final int Gallery_android_galleryItemBackground = 0;

		/**
		 * Worked lookup: HomeItemView_hiv_title_text is 2, so it selects the third value written
		 * for HomeItemView in the static block.
		 */
		public static final int[] HomeItemView;
		public static final int HomeItemView_hiv_left_icon_src = 0;
		public static final int HomeItemView_hiv_right_btn_src = 1;
		public static final int HomeItemView_hiv_title_text = 2;
		public static final int HomeItemView_hiv_title_color = 3;
		public static final int HomeItemView_hiv_first_value_text = 4;
		public static final int HomeItemView_hiv_first_value_color = 5;
		public static final int HomeItemView_hiv_second_value_text = 6;
		public static final int HomeItemView_hiv_second_value_color = 7;

		public static final int[] LabelEditView;
		public static final int LabelEditView_lev_label_width = 0;
		public static final int LabelEditView_lev_label_text = 1;
		public static final int LabelEditView_lev_label_color = 2;
		public static final int LabelEditView_lev_input_hint = 3;
		public static final int LabelEditView_lev_input_color = 4;
		public static final int LabelEditView_lev_input_length = 5;

		public static final int[] LabelTextView;
		public static final int LabelTextView_ltv_label_text = 0;
		public static final int LabelTextView_ltv_value_text = 1;
		public static final int LabelTextView_ltv_value_margin_left = 2;
		public static final int LabelTextView_ltv_gravity = 3;
		public static final int LabelTextView_ltv_value_single_line = 4;
		public static final int LabelTextView_ltv_label_color = 5;
		public static final int LabelTextView_ltv_label_size = 6;
		public static final int LabelTextView_ltv_value_color = 7;
		public static final int LabelTextView_ltv_value_size = 8;

		/**
		 * The constants here are not in name order: miv_icon_src is 0 and miv_title_text is 2, so
		 * position comes only from the number, never from the name.
		 */
		public static final int[] MyItemView;
		public static final int MyItemView_miv_icon_src = 0;
		public static final int MyItemView_miv_value_text = 1;
		public static final int MyItemView_miv_title_text = 2;
		public static final int MyItemView_miv_title_color = 3;
		public static final int MyItemView_miv_value_color = 4;

		public static final int[] MyTextView;
		public static final int MyTextView_mtv_color = 0;
		public static final int MyTextView_mtv_size = 1;

		public static final int[] NavigationView;
		public static final int NavigationView_nav_left_is_back = 0;
		public static final int NavigationView_nav_center_title_text = 1;
		public static final int NavigationView_nav_left_tv_text = 2;
		public static final int NavigationView_nav_left_tv_color = 3;
		public static final int NavigationView_nav_right_tv_text = 4;
		public static final int NavigationView_nav_right_tv_color = 5;
		public static final int NavigationView_nav_left_iv_bg = 6;
		public static final int NavigationView_nav_left_iv_icon = 7;
		public static final int NavigationView_nav_right_iv_bg = 8;
		public static final int NavigationView_nav_right_iv_icon = 9;

		public static final int[] RadioGroupView;
		public static final int RadioGroupView_rgv_left_text = 0;
		public static final int RadioGroupView_rgv_right_text = 1;

		public static final int[] RatingView;
		public static final int RatingView_rv_width = 0;
		public static final int RatingView_rv_height = 1;

		public static final int[] SettingItemView;
		public static final int SettingItemView_siv_title_text = 0;
		public static final int SettingItemView_siv_value_text = 1;
		public static final int SettingItemView_siv_left_icon_src = 2;
		public static final int SettingItemView_siv_right_btn_src = 3;
		public static final int SettingItemView_siv_title_color = 4;
		public static final int SettingItemView_siv_value_color = 5;
		public static final int SettingItemView_siv_divider_color = 6;

		public static final int[] SimpleDivideView;
		public static final int SimpleDivideView_sdv_title_text = 0;
		public static final int SimpleDivideView_sdv_divide_color = 1;

		public static final int[] SimpleImageButton;
		public static final int SimpleImageButton_sib_orientation = 0;
		public static final int SimpleImageButton_sib_icon_width = 1;
		public static final int SimpleImageButton_sib_icon_height = 2;
		public static final int SimpleImageButton_sib_between_padding = 3;
		public static final int SimpleImageButton_sib_icon_src = 4;
		public static final int SimpleImageButton_sib_title_size = 5;
		public static final int SimpleImageButton_sib_title_text = 6;
		public static final int SimpleImageButton_sib_title_color = 7;

		public static final int[] SimpleTextView;
		public static final int SimpleTextView_stv_title_size = 0;
		public static final int SimpleTextView_stv_title_text = 1;
		public static final int SimpleTextView_stv_title_color = 2;
		public static final int SimpleTextView_stv_value_size = 3;
		public static final int SimpleTextView_stv_value_text = 4;
		public static final int SimpleTextView_stv_value_color = 5;
		public static final int SimpleTextView_stv_vertical = 6;

		static {
			// Assigns every array in one place. The order of values inside each literal is what
			// the index constants point at, so inserting or moving a value shifts the meaning of
			// every later constant in that group unless those constants are renumbered. Within
			// each literal the values are written in ascending order.
			CircleImageView = new int[] { 2130772019, 2130772020 };
			Gallery =new int[] { 16842828 };
			HomeItemView = new int[] { 2130771985, 2130771986, 2130771987,
					2130771988, 2130771989, 2130771990, 2130771991, 2130771992 };
			LabelEditView = new int[] { 2130772032, 2130772033, 2130772034,
					2130772035, 2130772036, 2130772037 };
			LabelTextView = new int[] { 2130772010, 2130772011, 2130772012,
					2130772013, 2130772014, 2130772015, 2130772016, 2130772017,
					2130772018 };
			MyItemView = new int[] { 2130772021, 2130772022, 2130772023,
					2130772024, 2130772025 };
			MyTextView = new int[] { 2130772030, 2130772031 };
			NavigationView = new int[] { 2130771968, 2130771969, 2130771970,
					2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
					2130771976, 2130771977 };
			RadioGroupView = new int[] { 2130772026, 2130772027 };
			RatingView = new int[] { 2130772028, 2130772029 };
			SettingItemView = new int[] { 2130771978, 2130771979, 2130771980,
					2130771981, 2130771982, 2130771983, 2130771984 };
			SimpleDivideView = new int[] { 2130772008, 2130772009 };
			SimpleImageButton = new int[] { 2130771993, 2130771994, 2130771995,
					2130771996, 2130771997, 2130771998, 2130771999, 2130772000 };
			SimpleTextView = new int[] { 2130772001, 2130772002, 2130772003,
					2130772004, 2130772005, 2130772006, 2130772007 };

		}
	}
}
