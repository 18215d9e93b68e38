/*
 * Holds fixed tables of integer ids, one int[] per named group, each followed by int constants
 * that give zero-based positions into that group's array. A lookup takes a group's array and then
 * reads the slot named by a Group_item constant. Nothing is computed at run time, and no call
 * order is needed: the only shared state is these static fields. The index fields are static final
 * int constants, so the compiler inlines them into callers, and changing one means recompiling
 * every class that uses it.
 */
package com.gartevel.play.energysaver;

/**
 * Final and with no members of its own; it only scopes the nested table class, so callers reach
 * everything through AppResourceIds.StyleableAttrs.
 */
public final class AppResourceIds {
	/**
	 * Index constants are declared alphabetically by suffix, not in array order, so trust the
	 * numbers rather than the declaration sequence. Within a group, each constant must stay below
	 * the array's length, and adding or removing an id means renumbering that group's constants
	 * together with its array.
	 */
	public static final class StyleableAttrs {
        /**
         * Three slots: ArcMotion_maximumAngle is 2, so it reads the last id, 2130771970, while
         * minimumHorizontalAngle at 0 reads 2130771968.
         */
        public static final int[] ArcMotion = new int[] {
            2130771968, 2130771969, 2130771970
        };
        public static final int ArcMotion_maximumAngle = 2;
        public static final int ArcMotion_minimumHorizontalAngle = 0;
        public static final int ArcMotion_minimumVerticalAngle = 1;
        /**
         * Single-slot group, so its only valid index is 0, the value of
         * BatteryPercentView_isNormalStyle.
         */
        public static final int[] BatteryPercentView = new int[] {
            2130771971
        };
        public static final int BatteryPercentView_isNormalStyle = 0;
        public static final int[] ChangeBounds = new int[] {
            2130771972
        };
        public static final int ChangeBounds_resizeClip = 0;
        /**
         * ChangeTransform_reparent is 1 and reparentWithOverlay is 0, so the two constants are
         * declared in the opposite order to their positions.
         */
        public static final int[] ChangeTransform = new int[] {
            2130771973, 2130771974
        };
        public static final int ChangeTransform_reparent = 1;
        public static final int ChangeTransform_reparentWithOverlay = 0;
        public static final int[] CommonTextView = new int[] {
            2130771975, 2130771976
        };
        public static final int CommonTextView_fontFamily = 0;
        public static final int CommonTextView_maxLines = 1;
        /**
         * Twelve ids spread over five source lines; the line breaks carry no meaning. The twelve
         * constants below each cover one of positions 0 through 11: ds_headerBg at 0 reads
         * 2130771977 and ds_commonTextContent at 11 reads 2130771988.
         */
        public static final int[] DS_CommonSingleResultCard = new int[] {
            2130771977, 2130771978, 2130771979,
            2130771980, 2130771981,
            2130771982, 2130771983,
            2130771984, 2130771985, 2130771986,
            2130771987, 2130771988
        };
        /**
         * The two ds_adBtn entries sit at 8 and 9, after the ds_adunlock run that fills 2 through
         * 7. In that run, SwitchOn at 6 comes before SwitchOff at 7.
         */
        public static final int DS_CommonSingleResultCard_ds_adBtnBg = 8;
        public static final int DS_CommonSingleResultCard_ds_adBtnTextColor = 9;
        public static final int DS_CommonSingleResultCard_ds_adunlockBtnBg = 2;
        public static final int DS_CommonSingleResultCard_ds_adunlockBtnTextColor = 3;
        public static final int DS_CommonSingleResultCard_ds_adunlockDesTextColor = 5;
        public static final int DS_CommonSingleResultCard_ds_adunlockSwitchOff = 7;
        public static final int DS_CommonSingleResultCard_ds_adunlockSwitchOn = 6;
        public static final int DS_CommonSingleResultCard_ds_adunlockTitleTextColor = 4;
        public static final int DS_CommonSingleResultCard_ds_commonTextContent = 11;
        public static final int DS_CommonSingleResultCard_ds_commonTextTitle = 10;
        public static final int DS_CommonSingleResultCard_ds_headerBg = 0;
        public static final int DS_CommonSingleResultCard_ds_headerTextColor = 1;
        public static final int[] Digital = new int[] {
            2130771989
        };
        public static final int Digital_digital_color = 0;
        /**
         * Five slots, each index 0 to 4 used once: digital_size at 0 reads 2130771990 and
         * digital_time_text_color at 4 reads 2130771994.
         */
        public static final int[] DxDigitalTimeDisplay = new int[] {
            2130771990, 2130771991, 2130771992,
            2130771993, 2130771994
        };
        public static final int DxDigitalTimeDisplay_digital_margin_right = 2;
        public static final int DxDigitalTimeDisplay_digital_size = 0;
        public static final int DxDigitalTimeDisplay_digital_time_text_color = 4;
        public static final int DxDigitalTimeDisplay_unit_margin_right = 3;
        public static final int DxDigitalTimeDisplay_unit_size = 1;
        public static final int[] DxEmptyView = new int[] {
            2130771995, 2130771996
        };
        public static final int DxEmptyView_image = 0;
        public static final int DxEmptyView_tips = 1;
        /**
         * Six slots: DxPref_title1 at 0 reads 2130771997 and DxPref_text_color at 5 reads
         * 2130772002.
         */
        public static final int[] DxPref = new int[] {
            2130771997, 2130771998, 2130771999, 2130772000,
            2130772001, 2130772002
        };
        public static final int DxPref_enabled = 2;
        public static final int DxPref_funcName = 4;
        public static final int DxPref_summary = 1;
        public static final int DxPref_text_color = 5;
        public static final int DxPref_text_size = 3;
        public static final int DxPref_title1 = 0;
        public static final int[] DxSwitch = new int[] {
            2130772003
        };
        public static final int DxSwitch_widget = 0;
        /**
         * DxbatteryGraph_orientation is 2, so it reads the third id, 2130772006, although it is
         * declared first.
         */
        public static final int[] DxbatteryGraph = new int[] {
            2130772004, 2130772005, 2130772006
        };
        public static final int DxbatteryGraph_orientation = 2;
        public static final int DxbatteryGraph_scale = 0;
        public static final int DxbatteryGraph_useBoard = 1;
        public static final int[] Fade = new int[] {
            2130772007
        };
        public static final int Fade_fadingMode = 0;
        public static final int[] Feature = new int[] {
            2130772008
        };
        public static final int Feature_which = 0;
        /**
         * Five slots whose layout is repeated by lsFontTextView further down. fontType is 0,
         * autoResize 1, fontSize1 2, fontSize2 3 and isUseFontEver 4.
         */
        public static final int[] FontTextView = new int[] {
            2130772009, 2130772010, 2130772011, 2130772012,
            2130772013
        };
        public static final int FontTextView_autoResize = 1;
        public static final int FontTextView_fontSize1 = 2;
        public static final int FontTextView_fontSize2 = 3;
        public static final int FontTextView_fontType = 0;
        public static final int FontTextView_isUseFontEver = 4;
        /**
         * Four slots: circle_margin at 0, circle_radius at 1, then the inactive colour at 2 and
         * the activated colour at 3.
         */
        public static final int[] FragmentIndicator = new int[] {
            2130772014, 2130772015, 2130772016,
            2130772017
        };
        public static final int FragmentIndicator_activated_indicator_color = 3;
        public static final int FragmentIndicator_circle_margin = 0;
        public static final int FragmentIndicator_circle_radius = 1;
        public static final int FragmentIndicator_inactive_indicator_color = 2;
        /**
         * HealthChargeView_type_icon_width is 1 and type_icon_height is 2, so width is read before
         * height.
         */
        public static final int[] HealthChargeView = new int[] {
            2130772018, 2130772019, 2130772020
        };
        public static final int HealthChargeView_type_icon = 0;
        public static final int HealthChargeView_type_icon_height = 2;
        public static final int HealthChargeView_type_icon_width = 1;
        /**
         * MainTitle_title_text is at 0, the right icon at 1 and the left icon at 2, which is the
         * reverse of their declaration order.
         */
        public static final int[] MainTitle = new int[] {
            2130772021, 2130772022, 2130772023
        };
        public static final int MainTitle_title_left_button_icon = 2;
        public static final int MainTitle_title_right_button_icon = 1;
        public static final int MainTitle_title_text = 0;
        public static final int[] MonitorTitleView = new int[] {
            2130772024
        };
        public static final int MonitorTitleView_monitorTitle = 0;
        public static final int[] OptimizerItem = new int[] {
            2130772025, 2130772026, 2130772027
        };
        public static final int OptimizerItem_opt_detail = 2;
        public static final int OptimizerItem_opt_icon = 0;
        public static final int OptimizerItem_opt_summary = 1;
        public static final int[] PageHorizontalScrollView = new int[] {
            2130772028
        };
        public static final int PageHorizontalScrollView_fillViewport = 0;
        public static final int[] PatternPathMotion = new int[] {
            2130772029
        };
        public static final int PatternPathMotion_patternPathData = 0;
        /**
         * Two slots: Position_newX at 0 reads 2130772030 and Position_newY at 1 reads 2130772031.
         */
        public static final int[] Position = new int[] {
            2130772030, 2130772031
        };
        public static final int Position_newX = 0;
        public static final int Position_newY = 1;
        public static final int[] RemainTimeCycleView = new int[] {
            2130772032, 2130772033
        };
        public static final int RemainTimeCycleView_innerCycleStrokeWidth = 0;
        public static final int RemainTimeCycleView_perTextSize = 1;
        /**
         * roundWidth is at 0 and roundHeight at 1, even though roundHeight is declared first.
         */
        public static final int[] RoundAngleImageView = new int[] {
            2130772034, 2130772035
        };
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int RoundAngleImageView_roundWidth = 0;
        /**
         * One slot, read through RoundImageView_rect_adius, whose value is 0.
         */
        public static final int[] RoundImageView = new int[] {
            2130772036
        };
        public static final int RoundImageView_rect_adius = 0;
        public static final int[] Scale = new int[] {
            2130772037
        };
        public static final int Scale_disappearedScale = 0;
        public static final int[] ScrollNumber = new int[] {
            2130772038
        };
        public static final int ScrollNumber_isHourNumber = 0;
        /**
         * The largest group, with fifteen slots. Its constants cover 0 through 14 once each:
         * auto_start at 0 reads 2130772039 and tilt at 14 reads 2130772053.
         */
        public static final int[] ShimmerLJYFrameLayout = new int[] {
            2130772039, 2130772040, 2130772041, 2130772042,
            2130772043, 2130772044, 2130772045, 2130772046,
            2130772047, 2130772048, 2130772049,
            2130772050, 2130772051, 2130772052, 2130772053
        };
        /**
         * ShimmerLJYFrameLayout_angle is 6, so it reads 2130772039 + 6 = 2130772045, the seventh
         * id in the array.
         */
        public static final int ShimmerLJYFrameLayout_angle = 6;
        public static final int ShimmerLJYFrameLayout_auto_start = 0;
        public static final int ShimmerLJYFrameLayout_base_alpha = 1;
        public static final int ShimmerLJYFrameLayout_dropoff = 7;
        public static final int ShimmerLJYFrameLayout_duration = 2;
        public static final int ShimmerLJYFrameLayout_fixed_height = 9;
        public static final int ShimmerLJYFrameLayout_fixed_width = 8;
        public static final int ShimmerLJYFrameLayout_intensity = 10;
        public static final int ShimmerLJYFrameLayout_relative_height = 12;
        public static final int ShimmerLJYFrameLayout_relative_width = 11;
        public static final int ShimmerLJYFrameLayout_repeat_count = 3;
        public static final int ShimmerLJYFrameLayout_repeat_delay = 4;
        public static final int ShimmerLJYFrameLayout_repeat_mode = 5;
        public static final int ShimmerLJYFrameLayout_shape = 13;
        public static final int ShimmerLJYFrameLayout_tilt = 14;
        public static final int[] Slide = new int[] {
            2130772054
        };
        public static final int Slide_slideEdge = 0;
        public static final int[] SlideUnlockHintView = new int[] {
            2130772055, 2130772056, 2130772057
        };
        public static final int SlideUnlockHintView_hintText = 0;
        public static final int SlideUnlockHintView_hintTextColor = 1;
        public static final int SlideUnlockHintView_hintTextSize = 2;
        /**
         * Five slots: line_position at 0 reads 2130772058 and back_color at 4 reads 2130772062.
         */
        public static final int[] SpringRopeView = new int[] {
            2130772058, 2130772059, 2130772060,
            2130772061, 2130772062
        };
        public static final int SpringRopeView_amplitude_count = 2;
        public static final int SpringRopeView_amplitude_time = 3;
        public static final int SpringRopeView_back_color = 4;
        public static final int SpringRopeView_line_position = 0;
        public static final int SpringRopeView_max_amplitude = 1;
        /**
         * Eight slots: titlePadding at 0 reads 2130772063 and footerTriangleHeight at 7 reads
         * 2130772070.
         */
        public static final int[] TitleIndicator = new int[] {
            2130772063, 2130772064, 2130772065,
            2130772066, 2130772067, 2130772068,
            2130772069, 2130772070
        };
        public static final int TitleIndicator_clipPadding = 1;
        public static final int TitleIndicator_footerColor = 6;
        public static final int TitleIndicator_footerLineHeight = 5;
        public static final int TitleIndicator_footerTriangleHeight = 7;
        public static final int TitleIndicator_textColor = 2;
        public static final int TitleIndicator_textSizeNormal = 3;
        public static final int TitleIndicator_textSizeSelected = 4;
        public static final int TitleIndicator_titlePadding = 0;
        /**
         * The only array that mixes platform android.R.attr ids with numeric ones. Slots 0 and 1
         * hold the platform interpolator and duration, and slots 2 to 5 hold 2130772071 through
         * 2130772074.
         */
        public static final int[] Transition = new int[] {
            android.R.attr.interpolator, android.R.attr.duration, 2130772071,
            2130772072, 2130772073, 2130772074
        };
        /**
         * Two interpolator entries and two duration entries coexist.
         * Transition_android_interpolator (0) and Transition_android_duration (1) point at the
         * platform slots, while Transition_interpolator (4) and Transition_tr_duration (2) point
         * at the numeric ones. Swapping a pair reads a different id.
         */
        public static final int Transition_android_duration = 1;
        public static final int Transition_android_interpolator = 0;
        public static final int Transition_interpolator = 4;
        public static final int Transition_matchOrder = 5;
        public static final int Transition_startDelay = 3;
        public static final int Transition_tr_duration = 2;
        /**
         * Three slots: transition at 0 reads 2130772075, fromScene at 1 and toScene at 2 reads
         * 2130772077.
         */
        public static final int[] TransitionManager = new int[] {
            2130772075, 2130772076, 2130772077
        };
        public static final int TransitionManager_fromScene = 1;
        public static final int TransitionManager_toScene = 2;
        public static final int TransitionManager_transition = 0;
        public static final int[] TransitionSet = new int[] {
            2130772078
        };
        public static final int TransitionSet_transitionOrdering = 0;
        /**
         * Target and exclude entries alternate: targetId 0 and excludeId 1, targetClass 2 and
         * excludeClass 3, targetName 4 and excludeName 5.
         */
        public static final int[] TransitionTarget = new int[] {
            2130772079, 2130772080, 2130772081, 2130772082,
            2130772083, 2130772084
        };
        public static final int TransitionTarget_excludeClass = 3;
        public static final int TransitionTarget_excludeId = 1;
        public static final int TransitionTarget_excludeName = 5;
        public static final int TransitionTarget_targetClass = 2;
        public static final int TransitionTarget_targetId = 0;
        public static final int TransitionTarget_targetName = 4;
        public static final int[] VisibilityTransition = new int[] {
            2130772085
        };
        public static final int VisibilityTransition_transitionVisibilityMode = 0;
        /**
         * This group, duscene_ripple and ripple share one layout: CornerRadius 0, Background 1,
         * Color 2. Each array holds different ids, so an index constant is only meaningful with
         * its own array.
         */
        public static final int[] dusceneTextViewRipple = new int[] {
            2130772086, 2130772087,
            2130772088
        };
        public static final int dusceneTextViewRipple_dusceneTextViewRippleBackground = 1;
        public static final int dusceneTextViewRipple_dusceneTextViewRippleColor = 2;
        public static final int dusceneTextViewRipple_dusceneTextViewRippleCornerRadius = 0;
        public static final int[] duscene_ripple = new int[] {
            2130772089, 2130772090,
            2130772091
        };
        public static final int duscene_ripple_dusceneRippleBackground = 1;
        public static final int duscene_ripple_dusceneRippleColor = 2;
        public static final int duscene_ripple_dusceneRippleCornerRadius = 0;
        /**
         * Mirrors FontTextView slot for slot, with lsFontType at 0 and lsIsUseFontEver at 4, but
         * holds 2130772092 through 2130772096.
         */
        public static final int[] lsFontTextView = new int[] {
            2130772092, 2130772093, 2130772094, 2130772095,
            2130772096
        };
        public static final int lsFontTextView_lsAutoResize = 1;
        public static final int lsFontTextView_lsFontSize1 = 2;
        public static final int lsFontTextView_lsFontSize2 = 3;
        public static final int lsFontTextView_lsFontType = 0;
        public static final int lsFontTextView_lsIsUseFontEver = 4;
        /**
         * The last group. ripple_rippleColor at 2 reads 2130772099, the final id in these tables.
         */
        public static final int[] ripple = new int[] {
            2130772097, 2130772098, 2130772099
        };
        public static final int ripple_rippleBackground = 1;
        public static final int ripple_rippleColor = 2;
        public static final int ripple_rippleCornerRadius = 0;
    }
}
