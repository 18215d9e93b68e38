/*
 * Gathers integer handles into nested holder classes, one per kind of item the holder is named
 * for. None of them has methods or instance state, and every field is a public static final int or
 * int[]. Other code refers to an item by reading one of these fields. In each holder, some fields
 * carry their value in the declaration and the rest are blank finals filled by that holder's
 * static block, which runs once when the holder is first initialized. Styleable is the only holder
 * that pairs arrays with positions into them; the others are flat lists of numbers, and the same
 * simple name can sit in two holders with different values.
 */
package com.duapps.scene;

/**
 * Generated resource ids of the scene module.
 */
public final class Resources2 {

    /**
     * Ids, one int per name. A field with a literal initializer is a constant variable: code that
     * names it takes the number when it is compiled, and it may serve as a switch case label. A
     * field declared without a value, such as ad_action_btn, gets its number in the static block
     * at the end of Id. Such a field is not a constant variable, cannot be a case label, and is
     * read when Id is initialized.
     */
    public static final class Id {
        /**
         * This is the only field in Id whose name starts with a capital letter. Java names are
         * case-sensitive and no lock_screen_charging_image exists here, so references must use
         * this exact spelling.
         */
        public static final int Lock_screen_charging_image = 2131427672;
        public static final int action_btn = 2131427540;
        /**
         * Declared without a value; the static block assigns 2131427506. A blank static final must
         * be assigned exactly once in a static initializer, so the class fails to compile if that
         * assignment is removed or written twice.
         */
        public static final int ad_action_btn;
        public static final int ad_action_layout;
        public static final int ad_card_action_btn;
        public static final int ad_card_big_image = 2131427495;
        public static final int ad_card_content = 2131427513;
        public static final int ad_card_mpb_container = 2131427721;
        public static final int ad_content = 2131427551;
        public static final int ad_desc;
        public static final int ad_header = 2131427511;
        public static final int ad_icon;
        public static final int ad_image;
        /**
         * ad_image_fram (2131427509) and ad_image_frame on the next line (2131427550) differ by
         * one letter but hold different numbers. A lookup that names the wrong one addresses a
         * different element without any error from the compiler.
         */
        public static final int ad_image_fram = 2131427509;
        public static final int ad_image_frame = 2131427550;
        public static final int ad_item_desc;
        /**
         * ad_item_icon, ad_item_title and ad_item_desc hold 2131427496, 2131427497 and 2131427498,
         * yet only this one is a literal. The other two are assigned in the static block, so a
         * switch over these three values could use only ad_item_icon as a case label.
         */
        public static final int ad_item_icon = 2131427496;
        public static final int ad_item_title;
        public static final int ad_layout;
        public static final int ad_name = 2131427547;
        public static final int ad_provider_source = 2131427510;
        public static final int ad_title;
        public static final int adunlock_card_content;
        public static final int adunlock_content;
        /**
         * The adunlock_dialog ids fill 2131427542 through 2131427548 with no gap, together with
         * ad_layout, adunlock_install_tips and ad_name. Declaration order is alphabetical and does
         * not follow the numbers: feature_desc is declared before feature_icon but holds the
         * larger value, 2131427544 against 2131427543.
         */
        public static final int adunlock_dialog_close_icon = 2131427542;
        public static final int adunlock_dialog_download_button = 2131427548;
        public static final int adunlock_dialog_feature_desc = 2131427544;
        public static final int adunlock_dialog_feature_icon = 2131427543;
        public static final int adunlock_enable_btn;
        public static final int adunlock_install_tips = 2131427546;
        public static final int adunlock_switch;
        public static final int appicon_grid;
        public static final int apps_close_common_text_layout;
        public static final int apps_close_content;
        public static final int apps_close_result_icon;
        public static final int apps_count;
        public static final int backview_icon;
        public static final int battery_common_text_layout;
        public static final int battery_extend_content;
        public static final int battery_result_icon;
        public static final int big_image_layout = 2131427725;
        public static final int blank_white_bg = 2131427575;
        /**
         * bottom, left, right and top hold 2131427390 to 2131427393 in that order. The numbers
         * follow the alphabet of the names, not any order of directions, so code that maps a side
         * to an id has to name each field rather than count from bottom.
         */
        public static final int bottom = 2131427390;
        public static final int bottom_content;
        public static final int btn_click = 2131427723;
        public static final int card_area;
        public static final int card_header = 2131427518;
        public static final int card_list_view;
        public static final int charge_clean_view = 2131427663;
        public static final int charge_setting_view = 2131427646;
        /**
         * charge_view (2131427644) opens a run that ends at pager (2131427676). Every value in
         * between belongs to a literal field of Id: the charge, setting, lock_screen,
         * lockscreen_settings, page_content and screen_lock_ad fields plus
         * Lock_screen_charging_image. All of them are constant variables, so one switch can use
         * any of them as case labels.
         */
        public static final int charge_view = 2131427644;
        public static final int charging_status_text_hint = 2131427661;
        public static final int com_common_text_layout;
        public static final int common_content;
        public static final int common_fixed_text;
        public static final int common_problem_text;
        public static final int common_result_icon;
        public static final int common_result_icon_bg;
        /**
         * complete_checkview and complete_star1 to complete_star4 hold 2131427521 to 2131427525.
         * Adding an offset to complete_star1 to reach star n gives the right number with these
         * values, but nothing in this class ties the fields together, so each one should be named
         * directly.
         */
        public static final int complete_checkview = 2131427521;
        public static final int complete_star1 = 2131427522;
        public static final int complete_star2 = 2131427523;
        public static final int complete_star3 = 2131427524;
        public static final int complete_star4 = 2131427525;
        public static final int cool_common_text_layout;
        public static final int cool_result_icon;
        public static final int cpu_animator_layout;
        public static final int cpu_animator_view;
        public static final int cpu_container;
        public static final int cpu_cool_content;
        public static final int cpu_drop_text;
        public static final int cpu_temper_text;
        /**
         * current_scene holds 2131427332, the smallest number in Id, and
         * group_layouttransition_backup follows it at 2131427333. These numbers are as independent
         * as the rest; their low values give them no special role in this class.
         */
        public static final int current_scene = 2131427332;
        /**
         * cw_0, cw_180, cw_270 and cw_90 hold 2131427384 to 2131427387 in alphabetical order. As a
         * result cw_90 holds the largest number, 2131427387, while cw_180 holds 2131427385, so the
         * number in a name cannot be turned into an id by arithmetic.
         */
        public static final int cw_0 = 2131427384;
        public static final int cw_180 = 2131427385;
        public static final int cw_270 = 2131427386;
        public static final int cw_90 = 2131427387;
        /**
         * The four digital_time_text ids hold 2131427490 to 2131427493 in declaration order:
         * hours, hours_lable, minutes, minutes_lable. All four are literals.
         */
        public static final int digital_time_text_hours = 2131427490;
        public static final int digital_time_text_hours_lable = 2131427491;
        public static final int digital_time_text_minutes = 2131427492;
        public static final int digital_time_text_minutes_lable = 2131427493;
        public static final int diss_layout;
        public static final int dropd_count;
        public static final int ducaller_content;
        public static final int ducaller_install_btn;
        public static final int ducaller_install_btn_notification;
        public static final int extend_count;
        /**
         * extend_unit is a literal at 2131427596, while extend_count, one below it at 2131427595,
         * is set in the static block. The same split shows in mem_unit and mem_count, so paired
         * names need not share the way they are declared.
         */
        public static final int extend_unit = 2131427596;
        /**
         * Id.fade_in (2131427377) and Anim.fade_in (2131034130) share a simple name, and so do the
         * two fade_out fields. If code statically imports the members of both holders, the bare
         * name becomes ambiguous and does not compile, so the holder should be named at each use.
         */
        public static final int fade_in = 2131427377;
        public static final int fade_in_out = 2131427378;
        public static final int fade_out = 2131427379;
        public static final int fake_head_content;
        public static final int fixed_text;
        public static final int fl_circle = 2131427535;
        public static final int google_ad = 2131427494;
        public static final int group_layouttransition_backup = 2131427333;
        public static final int health_charge_slide_view = 2131427645;
        public static final int ic_applock_big_ad = 2131427728;
        public static final int ic_big_image = 2131427726;
        public static final int ic_big_image_bg = 2131427727;
        public static final int ic_screenlock_logo = 2131427729;
        public static final int ic_small = 2131427722;
        public static final int large_view = 2131427508;
        public static final int left = 2131427391;
        public static final int light = 2131427398;
        public static final int linear = 2131427388;
        /**
         * loading_layout (2131427566), loading_circle (2131427567) and loading_text (2131427568)
         * are consecutive, but only loading_text is a literal; the first two get their values in
         * the static block.
         */
        public static final int loading_circle;
        public static final int loading_layout;
        public static final int loading_text = 2131427568;
        public static final int lock_screen_ads_area = 2131427664;
        public static final int lock_screen_ads_area_drawer = 2131427667;
        public static final int lock_screen_ads_delete = 2131427666;
        public static final int lock_screen_ads_open = 2131427665;
        public static final int lock_screen_background = 2131427731;
        public static final int lock_screen_bottom_slide = 2131427670;
        public static final int lock_screen_charge_status = 2131427673;
        public static final int lock_screen_charge_time_left = 2131427674;
        public static final int lock_screen_current_time = 2131427659;
        public static final int lock_screen_info_area_view = 2131427662;
        /**
         * lock_screen_info_cycle holds 2131427649, then lock_screen_info_cycle_progress holds
         * 2131427650, _img 2131427651, _text 2131427652 and _title 2131427653. Here the numbers do
         * not follow declaration order, because _img is declared before _progress but holds the
         * larger value.
         */
        public static final int lock_screen_info_cycle = 2131427649;
        public static final int lock_screen_info_cycle_img = 2131427651;
        public static final int lock_screen_info_cycle_progress = 2131427650;
        public static final int lock_screen_info_cycle_text = 2131427652;
        public static final int lock_screen_info_cycle_title = 2131427653;
        /**
         * The first, second and third cycle view ids hold 2131427654, 2131427655 and 2131427656,
         * directly after the lock_screen_info_cycle group.
         */
        public static final int lock_screen_info_first_cycle_view = 2131427654;
        public static final int lock_screen_info_second_cycle_view = 2131427655;
        public static final int lock_screen_info_third_cycle_view = 2131427656;
        public static final int lock_screen_label = 2131427671;
        public static final int lock_screen_week_day = 2131427660;
        public static final int lockscreen_settings = 2131427658;
        /**
         * Every lp_ field in Id is a blank final assigned in the static block, with values between
         * 2131427553 and 2131427565. None of them is a constant variable, so none can label a
         * switch case.
         */
        public static final int lp_app_run_back_one_icon;
        public static final int lp_app_run_back_one_name;
        public static final int lp_app_run_back_one_tips;
        public static final int lp_feature_container;
        public static final int lp_guide_container;
        public static final int lp_guide_single_top_container;
        public static final int lp_guide_top_container;
        public static final int lp_top_panel_container;
        public static final int lp_top_panel_img_warn;
        public static final int lp_top_panel_img_warn_bg;
        public static final int lp_top_panel_txt_warn;
        public static final int main_title = 2131427407;
        /**
         * medium, regular, restart and reverse hold 2131427380 to 2131427383, right after fade_in,
         * fade_in_out and fade_out at 2131427377 to 2131427379. All seven are literals.
         */
        public static final int medium = 2131427380;
        public static final int mem_clean_content;
        public static final int mem_common_content;
        public static final int mem_common_size;
        public static final int mem_common_text_layout;
        public static final int mem_count;
        public static final int mem_result_icon;
        public static final int mem_unit = 2131427616;
        /**
         * mode_in and mode_out (2131427396 and 2131427397) follow sequential and together
         * (2131427394 and 2131427395) and precede light and thin (2131427398 and 2131427399).
         * Again the numbers run alphabetically within each small group, not in declaration order
         * across groups.
         */
        public static final int mode_in = 2131427396;
        public static final int mode_out = 2131427397;
        /**
         * The new_res_adunlock ids are declared as desc, icon, title but hold 2131427588,
         * 2131427586 and 2131427587. The icon comes first by number, so a loop over consecutive
         * ids from 2131427586 meets icon, title, desc in that order.
         */
        public static final int new_res_adunlock_desc;
        public static final int new_res_adunlock_icon;
        public static final int new_res_adunlock_title;
        public static final int new_res_ducaller_desc;
        public static final int new_res_ducaller_icon;
        public static final int new_res_ducaller_title;
        public static final int new_res_page_ad_default = 2131427500;
        /**
         * Id.new_res_page_ad_left_corner (2131427502, set in the static block) and
         * Drawable2.new_res_page_ad_left_corner (2130837775) share a name, and the right_corner
         * pair does the same. The holder a reference goes through decides which number it gets.
         */
        public static final int new_res_page_ad_left_corner;
        public static final int new_res_page_ad_right_corner;
        /**
         * The five notification_ ids are blank finals. The static block gives them 2131427347 to
         * 2131427351 in alphabetical order: button, content, icon, icon_text, title.
         */
        public static final int notification_button;
        public static final int notification_content;
        public static final int notification_icon;
        public static final int notification_icon_text;
        public static final int notification_title;
        /**
         * overlay_layout_params_backup, overlay_view and parentMatrix hold 2131427352 to
         * 2131427354, and scene_layoutid_cache holds 2131427359. All four are literals, unlike the
         * notification_ ids that sit just below them.
         */
        public static final int overlay_layout_params_backup = 2131427352;
        public static final int overlay_view = 2131427353;
        public static final int page_content = 2131427657;
        public static final int pager = 2131427676;
        /**
         * parentMatrix keeps its mixed case, as do springRopeView and the transition fields. These
         * names must be written exactly as declared, since Java treats a different case as a
         * different name.
         */
        public static final int parentMatrix = 2131427354;
        public static final int problem_common_text_layout;
        public static final int problem_fix_content;
        public static final int problem_result_icon;
        public static final int problem_text;
        /**
         * Dimen also has a pull_to_refresh_text field, holding 2131165322. This Id field gets
         * 2131427516 from the static block, so the two must not be swapped.
         */
        public static final int pull_to_refresh_text;
        public static final int radial = 2131427389;
        /**
         * recommend_card_content (2131427569) and recommend_icon (2131427356) share a prefix but
         * sit far apart in value, and both are set in the static block.
         */
        public static final int recommend_card_content;
        public static final int recommend_icon;
        public static final int regular = 2131427381;
        public static final int restart = 2131427382;
        public static final int result_page;
        public static final int result_page_head_content;
        public static final int resultcard_header_portrait;
        public static final int resultcard_header_title;
        public static final int reverse = 2131427383;
        public static final int right = 2131427392;
        public static final int run_app_backview;
        public static final int scene_layoutid_cache = 2131427359;
        public static final int screen_lock_ad_cover = 2131427669;
        public static final int screen_lock_ad_gradient = 2131427675;
        public static final int screen_lock_ad_item = 2131427668;
        public static final int sequential = 2131427394;
        public static final int setting_back = 2131427647;
        public static final int setting_switch = 2131427648;
        /**
         * shimmer_container receives 2131427406 in the static block. That is one below
         * main_title's literal 2131427407, and directly after the four ad_ ids at 2131427401 to
         * 2131427404.
         */
        public static final int shimmer_container;
        public static final int single_res_page_head_bg;
        /**
         * slide_arrow (2131427574), spring (2131427572) and springRopeView (2131427576) are set in
         * the static block. blank_white_bg (2131427575) sits among them as a literal.
         */
        public static final int slide_arrow;
        public static final int spring;
        public static final int springRopeView;
        public static final int start_cool_cpu;
        public static final int temperature_allview;
        public static final int temperature_layout;
        public static final int temperature_overheated_text;
        public static final int temperature_text;
        /**
         * The temperature ids cover 2131427527 to 2131427533 but mix two kinds. temperature_text1,
         * temperature_text_drop and temperature_text_drop_degree are literals.
         * temperature_allview, temperature_layout, temperature_text and
         * temperature_overheated_text are blank finals.
         */
        public static final int temperature_text1 = 2131427530;
        public static final int temperature_text_drop = 2131427532;
        public static final int temperature_text_drop_degree = 2131427533;
        public static final int thin = 2131427399;
        /**
         * title is a blank final set to 2131427363. That is just below transitionAlpha's literal
         * 2131427364, so a bare name title inside Id always means this field, not a string or a
         * layout.
         */
        public static final int title;
        public static final int together = 2131427395;
        /**
         * The toolbox_normal ids hold 2131427501 and 2131427503 to 2131427505 and 2131427507.
         * ad_card_action_btn's 2131427499, the literal 2131427500 and ad_action_btn's 2131427506
         * fall in the gaps, so the toolbox group is not one unbroken run.
         */
        public static final int toolbox_normal_list_item_image;
        public static final int toolbox_normal_listitem_des;
        public static final int toolbox_normal_listitem_free_btn;
        public static final int toolbox_normal_listitem_icon;
        public static final int toolbox_normal_listitem_name;
        public static final int top = 2131427393;
        /**
         * transitionAlpha, transitionName, transitionPosition and transitionTransform hold
         * 2131427364 to 2131427367 in alphabetical order, and all four are literals.
         */
        public static final int transitionAlpha = 2131427364;
        public static final int transitionName = 2131427365;
        public static final int transitionPosition = 2131427366;
        public static final int transitionTransform = 2131427367;
        /**
         * tv_ad_desc (2131427730) and tv_ad_title (2131427724) belong to a run from
         * ad_card_mpb_container (2131427721) to lock_screen_background (2131427731) that also
         * takes in btn_click, big_image_layout and the ic_ ids. All eleven are literals.
         */
        public static final int tv_ad_desc = 2131427730;
        public static final int tv_ad_title = 2131427724;

        static {
            // Assigns each blank final declared above its only value. The order of assignments
            // here has no effect, since no assignment reads another field.
            ad_action_btn = 2131427506;
            ad_action_layout = 2131427552;
            ad_card_action_btn = 2131427499;
            // ad_desc, ad_icon, ad_image and ad_title get 2131427404, 2131427402, 2131427401 and
            // 2131427403. Listing is alphabetical, so ad_image holds the smallest of the four even
            // though it is assigned after ad_desc and ad_icon.
            ad_desc = 2131427404;
            ad_icon = 2131427402;
            ad_image = 2131427401;
            ad_item_desc = 2131427498;
            ad_item_title = 2131427497;
            // ad_layout gets 2131427545, the middle of the 2131427542 to 2131427548 run whose
            // other members are literals above. This makes it the only member of that run that a
            // switch cannot use as a case label.
            ad_layout = 2131427545;
            ad_title = 2131427403;
            adunlock_card_content = 2131427514;
            adunlock_content = 2131427584;
            adunlock_enable_btn = 2131427589;
            adunlock_switch = 2131427515;
            appicon_grid = 2131427517;
            apps_close_common_text_layout = 2131427591;
            apps_close_content = 2131427579;
            apps_close_result_icon = 2131427590;
            apps_count = 2131427592;
            backview_icon = 2131427558;
            battery_common_text_layout = 2131427594;
            battery_extend_content = 2131427581;
            battery_result_icon = 2131427593;
            // bottom_content (2131427557) and backview_icon (2131427558) sit between
            // lp_app_run_back_one_tips (2131427556) and lp_top_panel_container (2131427559).
            bottom_content = 2131427557;
            card_area = 2131427570;
            card_list_view = 2131427573;
            com_common_text_layout = 2131427599;
            common_content = 2131427583;
            common_fixed_text = 2131427601;
            common_problem_text = 2131427600;
            common_result_icon = 2131427597;
            common_result_icon_bg = 2131427598;
            cool_common_text_layout = 2131427603;
            cool_result_icon = 2131427602;
            // The cpu_ ids are not consecutive. cpu_animator_view gets 2131427526, cpu_container
            // 2131427534 and cpu_animator_layout 2131427536, with fl_circle's literal 2131427535
            // between the last two.
            cpu_animator_layout = 2131427536;
            cpu_animator_view = 2131427526;
            cpu_container = 2131427534;
            cpu_cool_content = 2131427580;
            cpu_drop_text = 2131427605;
            cpu_temper_text = 2131427604;
            diss_layout = 2131427537;
            dropd_count = 2131427606;
            ducaller_content = 2131427585;
            ducaller_install_btn = 2131427610;
            ducaller_install_btn_notification = 2131427611;
            extend_count = 2131427595;
            fake_head_content = 2131427571;
            fixed_text = 2131427621;
            loading_circle = 2131427567;
            loading_layout = 2131427566;
            // The three lp_app_run_back_one ids get 2131427554, 2131427555 and 2131427556 in the
            // order icon, name, tips, directly after lp_guide_single_top_container at 2131427553.
            lp_app_run_back_one_icon = 2131427554;
            lp_app_run_back_one_name = 2131427555;
            lp_app_run_back_one_tips = 2131427556;
            lp_feature_container = 2131427563;
            lp_guide_container = 2131427565;
            lp_guide_single_top_container = 2131427553;
            lp_guide_top_container = 2131427564;
            lp_top_panel_container = 2131427559;
            lp_top_panel_img_warn = 2131427560;
            lp_top_panel_img_warn_bg = 2131427561;
            lp_top_panel_txt_warn = 2131427562;
            mem_clean_content = 2131427582;
            // mem_common_content gets 2131427617, the top of a 2131427612 to 2131427617 run.
            // mem_unit (2131427616) is the only literal inside that run; the other mem_ ids are
            // all assigned here.
            mem_common_content = 2131427617;
            mem_common_size = 2131427614;
            mem_common_text_layout = 2131427613;
            mem_count = 2131427615;
            mem_result_icon = 2131427612;
            new_res_adunlock_desc = 2131427588;
            new_res_adunlock_icon = 2131427586;
            new_res_adunlock_title = 2131427587;
            // new_res_ducaller_desc, _icon and _title get 2131427609, 2131427607 and 2131427608.
            // This mirrors the new_res_adunlock group, where the icon again holds the smallest
            // value.
            new_res_ducaller_desc = 2131427609;
            new_res_ducaller_icon = 2131427607;
            new_res_ducaller_title = 2131427608;
            new_res_page_ad_left_corner = 2131427502;
            new_res_page_ad_right_corner = 2131427512;
            // The notification_ assignments run from 2131427347 to 2131427351. They are the lowest
            // values this block assigns except title's 2131427363, which is higher still.
            notification_button = 2131427347;
            notification_content = 2131427348;
            notification_icon = 2131427349;
            notification_icon_text = 2131427350;
            notification_title = 2131427351;
            problem_common_text_layout = 2131427619;
            problem_fix_content = 2131427578;
            problem_result_icon = 2131427618;
            problem_text = 2131427620;
            pull_to_refresh_text = 2131427516;
            recommend_card_content = 2131427569;
            recommend_icon = 2131427356;
            result_page = 2131427541;
            result_page_head_content = 2131427549;
            resultcard_header_portrait = 2131427519;
            resultcard_header_title = 2131427520;
            run_app_backview = 2131427538;
            shimmer_container = 2131427406;
            // single_res_page_head_bg gets 2131427577. problem_fix_content at 2131427578 follows
            // it, and the content ids for apps_close, cpu_cool, battery_extend, mem_clean, common,
            // adunlock and ducaller continue the run up to 2131427585.
            single_res_page_head_bg = 2131427577;
            slide_arrow = 2131427574;
            spring = 2131427572;
            springRopeView = 2131427576;
            start_cool_cpu = 2131427539;
            temperature_allview = 2131427527;
            temperature_layout = 2131427528;
            temperature_overheated_text = 2131427531;
            temperature_text = 2131427529;
            // title gets 2131427363 here. Because this happens in the static block, code reads
            // Id.title once Id is initialized, not at compile time.
            title = 2131427363;
            toolbox_normal_list_item_image = 2131427501;
            toolbox_normal_listitem_des = 2131427505;
            toolbox_normal_listitem_free_btn = 2131427507;
            toolbox_normal_listitem_icon = 2131427503;
            // The last assignment in the block, toolbox_normal_listitem_name, gets 2131427504.
            // Once this block finishes, every blank final in Id holds its value.
            toolbox_normal_listitem_name = 2131427504;
        }
    }

    /**
     * Attribute arrays and positions within them. Each int[] lists numbers in ascending order.
     * Each int field named after an array followed by an underscore is a position in that array.
     * For example, ArcMotion_maximumAngle is 2 and picks ArcMotion's third entry, 2130771970. For
     * each of the 24 arrays, the positions of its name cover 0 up to its length minus one, each
     * position exactly once.
     */
    public static final class Styleable {
        /**
         * The ArcMotion positions follow the ascending entries rather than the declaration order.
         * minimumHorizontalAngle is 0, minimumVerticalAngle is 1 and maximumAngle is 2, although
         * maximumAngle is declared first.
         */
        public static final int ArcMotion_maximumAngle = 2;
        public static final int ArcMotion_minimumHorizontalAngle = 0;
        public static final int ArcMotion_minimumVerticalAngle = 1;
        /**
         * BatteryPercentView has one entry, so 0 is the only valid position. Any larger index
         * would fall outside the array.
         */
        public static final int BatteryPercentView_isNormalStyle = 0;
        public static final int ChangeBounds_resizeClip = 0;
        /**
         * reparentWithOverlay is 0 and reparent is 1. The shorter name therefore picks the later
         * entry of ChangeTransform, 2130771974, and the longer one picks 2130771973.
         */
        public static final int ChangeTransform_reparent = 1;
        public static final int ChangeTransform_reparentWithOverlay = 0;
        /**
         * CommonTextView_fontFamily picks 2130771975 and CommonTextView_maxLines picks 2130771976,
         * the two entries of CommonTextView.
         */
        public static final int CommonTextView_fontFamily = 0;
        public static final int CommonTextView_maxLines = 1;
        /**
         * The twelve DS_CommonSingleResultCard positions are blank finals set in the static block,
         * covering 0 to 11 once each. ds_headerBg is 0 and picks 2130771977, and
         * ds_commonTextContent is 11 and picks 2130771988. Since none of them is a constant
         * variable, a switch over attribute positions cannot use them as case labels.
         */
        public static final int DS_CommonSingleResultCard_ds_adBtnBg;
        public static final int DS_CommonSingleResultCard_ds_adBtnTextColor;
        public static final int DS_CommonSingleResultCard_ds_adunlockBtnBg;
        public static final int DS_CommonSingleResultCard_ds_adunlockBtnTextColor;
        public static final int DS_CommonSingleResultCard_ds_adunlockDesTextColor;
        public static final int DS_CommonSingleResultCard_ds_adunlockSwitchOff;
        public static final int DS_CommonSingleResultCard_ds_adunlockSwitchOn;
        public static final int DS_CommonSingleResultCard_ds_adunlockTitleTextColor;
        public static final int DS_CommonSingleResultCard_ds_commonTextContent;
        public static final int DS_CommonSingleResultCard_ds_commonTextTitle;
        public static final int DS_CommonSingleResultCard_ds_headerBg;
        public static final int DS_CommonSingleResultCard_ds_headerTextColor;
        /**
         * DxEmptyView_image picks 2130771995 and DxEmptyView_tips picks 2130771996.
         */
        public static final int DxEmptyView_image = 0;
        public static final int DxEmptyView_tips = 1;
        /**
         * Fade has a single entry, 2130772007, so Fade_fadingMode can only be 0.
         */
        public static final int Fade_fadingMode = 0;
        /**
         * The FontTextView positions are blank finals and the lsFontTextView positions are
         * literals, but both use the same layout. fontType is 0, autoResize 1, fontSize1 2,
         * fontSize2 3 and isUseFontEver 4, with the ls names in matching slots. The arrays hold
         * different numbers, from 2130772009 and from 2130772092, so each set of positions belongs
         * with its own array.
         */
        public static final int FontTextView_autoResize;
        public static final int FontTextView_fontSize1;
        public static final int FontTextView_fontSize2;
        public static final int FontTextView_fontType;
        public static final int FontTextView_isUseFontEver;
        public static final int PatternPathMotion_patternPathData = 0;
        /**
         * RoundImageView has one entry, 2130772036, which this position 0 selects.
         */
        public static final int RoundImageView_rect_adius;
        public static final int Scale_disappearedScale = 0;
        /**
         * The fifteen ShimmerLJYFrameLayout positions cover 0 to 14, matching the fifteen entries
         * from 2130772039 to 2130772053. auto_start is 0 and picks 2130772039, angle is 6 and
         * picks 2130772045, and tilt is 14 and picks 2130772053. Inserting an entry after duration
         * (2) would move repeat_count from 3 to 4 and tilt from 14 to 15.
         */
        public static final int ShimmerLJYFrameLayout_angle;
        public static final int ShimmerLJYFrameLayout_auto_start;
        public static final int ShimmerLJYFrameLayout_base_alpha;
        public static final int ShimmerLJYFrameLayout_dropoff;
        public static final int ShimmerLJYFrameLayout_duration;
        public static final int ShimmerLJYFrameLayout_fixed_height;
        public static final int ShimmerLJYFrameLayout_fixed_width;
        public static final int ShimmerLJYFrameLayout_intensity;
        public static final int ShimmerLJYFrameLayout_relative_height;
        public static final int ShimmerLJYFrameLayout_relative_width;
        public static final int ShimmerLJYFrameLayout_repeat_count;
        public static final int ShimmerLJYFrameLayout_repeat_delay;
        public static final int ShimmerLJYFrameLayout_repeat_mode;
        public static final int ShimmerLJYFrameLayout_shape;
        public static final int ShimmerLJYFrameLayout_tilt;
        /**
         * The SlideUnlockHintView positions follow its three ascending entries: hintText at 0
         * picks 2130772055, hintTextColor at 1 picks 2130772056 and hintTextSize at 2 picks
         * 2130772057.
         */
        public static final int SlideUnlockHintView_hintText = 0;
        public static final int SlideUnlockHintView_hintTextColor = 1;
        public static final int SlideUnlockHintView_hintTextSize = 2;
        /**
         * Slide holds one entry, 2130772054, so slideEdge is position 0.
         */
        public static final int Slide_slideEdge = 0;
        /**
         * The SpringRopeView positions are set in the static block. line_position is 0,
         * max_amplitude 1, amplitude_count 2, amplitude_time 3 and back_color 4, which picks
         * 2130772062, the last of the five entries.
         */
        public static final int SpringRopeView_amplitude_count;
        public static final int SpringRopeView_amplitude_time;
        public static final int SpringRopeView_back_color;
        public static final int SpringRopeView_line_position;
        public static final int SpringRopeView_max_amplitude;
        /**
         * transition is 0, fromScene 1 and toScene 2 in TransitionManager, picking 2130772075,
         * 2130772076 and 2130772077.
         */
        public static final int TransitionManager_fromScene = 1;
        public static final int TransitionManager_toScene = 2;
        public static final int TransitionManager_transition = 0;
        /**
         * TransitionSet has one entry, 2130772078, selected by transitionOrdering at 0.
         */
        public static final int TransitionSet_transitionOrdering = 0;
        /**
         * The TransitionTarget positions alternate between target and exclude. targetId is 0,
         * excludeId 1, targetClass 2, excludeClass 3, targetName 4 and excludeName 5, which picks
         * 2130772084. Swapping a target and an exclude name would read the opposite entry.
         */
        public static final int TransitionTarget_excludeClass = 3;
        public static final int TransitionTarget_excludeId = 1;
        public static final int TransitionTarget_excludeName = 5;
        public static final int TransitionTarget_targetClass = 2;
        public static final int TransitionTarget_targetId = 0;
        public static final int TransitionTarget_targetName = 4;
        /**
         * Transition_android_duration (1) and Transition_tr_duration (2) are different positions,
         * and so are Transition_android_interpolator (0) and Transition_interpolator (4). Mixing
         * up a pair reads a different entry of Transition.
         */
        public static final int Transition_android_duration = 1;
        public static final int Transition_android_interpolator = 0;
        public static final int Transition_interpolator = 4;
        public static final int Transition_matchOrder = 5;
        public static final int Transition_startDelay = 3;
        public static final int Transition_tr_duration = 2;
        /**
         * VisibilityTransition holds one entry, 2130772085, at position 0.
         */
        public static final int VisibilityTransition_transitionVisibilityMode = 0;
        /**
         * dusceneTextViewRipple and duscene_ripple share the same position layout: CornerRadius 0,
         * Background 1, Color 2. Their arrays hold 2130772086 to 2130772088 and 2130772089 to
         * 2130772091, so a position must be used with the array whose name it carries.
         */
        public static final int dusceneTextViewRipple_dusceneTextViewRippleBackground;
        public static final int dusceneTextViewRipple_dusceneTextViewRippleColor;
        public static final int dusceneTextViewRipple_dusceneTextViewRippleCornerRadius;
        public static final int duscene_ripple_dusceneRippleBackground;
        public static final int duscene_ripple_dusceneRippleColor;
        public static final int duscene_ripple_dusceneRippleCornerRadius;
        /**
         * These lsFontTextView positions are literals, so unlike the FontTextView ones above they
         * can label switch cases. lsFontType at 0 picks 2130772092.
         */
        public static final int lsFontTextView_lsAutoResize = 1;
        public static final int lsFontTextView_lsFontSize1 = 2;
        public static final int lsFontTextView_lsFontSize2 = 3;
        public static final int lsFontTextView_lsFontType = 0;
        public static final int lsFontTextView_lsIsUseFontEver = 4;
        /**
         * The arrays are declared here but created in the static block. Each one's length equals
         * the number of positions named after it; for example, ArcMotion has three entries and
         * three ArcMotion_ fields.
         */
        public static final int[] ArcMotion;
        public static final int[] BatteryPercentView;
        public static final int[] ChangeBounds;
        public static final int[] ChangeTransform;
        public static final int[] CommonTextView;
        public static final int[] DS_CommonSingleResultCard;
        public static final int[] DxEmptyView;
        public static final int[] Fade;
        public static final int[] FontTextView;
        public static final int[] PatternPathMotion;
        public static final int[] RoundImageView;
        public static final int[] Scale;
        public static final int[] ShimmerLJYFrameLayout;
        public static final int[] Slide;
        public static final int[] SlideUnlockHintView;
        public static final int[] SpringRopeView;
        public static final int[] Transition;
        public static final int[] TransitionManager;
        public static final int[] TransitionSet;
        public static final int[] TransitionTarget;
        public static final int[] VisibilityTransition;
        public static final int[] dusceneTextViewRipple;
        public static final int[] duscene_ripple;
        public static final int[] lsFontTextView;

        static {
            // Sets the blank positions first and then builds every array. The positions are plain
            // numbers that do not read the arrays, so splitting the block this way does not change
            // any value.
            DS_CommonSingleResultCard_ds_adBtnBg = 8;
            DS_CommonSingleResultCard_ds_adBtnTextColor = 9;
            DS_CommonSingleResultCard_ds_adunlockBtnBg = 2;
            DS_CommonSingleResultCard_ds_adunlockBtnTextColor = 3;
            DS_CommonSingleResultCard_ds_adunlockDesTextColor = 5;
            DS_CommonSingleResultCard_ds_adunlockSwitchOff = 7;
            DS_CommonSingleResultCard_ds_adunlockSwitchOn = 6;
            DS_CommonSingleResultCard_ds_adunlockTitleTextColor = 4;
            DS_CommonSingleResultCard_ds_commonTextContent = 11;
            DS_CommonSingleResultCard_ds_commonTextTitle = 10;
            DS_CommonSingleResultCard_ds_headerBg = 0;
            DS_CommonSingleResultCard_ds_headerTextColor = 1;
            FontTextView_autoResize = 1;
            FontTextView_fontSize1 = 2;
            FontTextView_fontSize2 = 3;
            FontTextView_fontType = 0;
            FontTextView_isUseFontEver = 4;
            RoundImageView_rect_adius = 0;
            ShimmerLJYFrameLayout_angle = 6;
            ShimmerLJYFrameLayout_auto_start = 0;
            ShimmerLJYFrameLayout_base_alpha = 1;
            ShimmerLJYFrameLayout_dropoff = 7;
            ShimmerLJYFrameLayout_duration = 2;
            ShimmerLJYFrameLayout_fixed_height = 9;
            ShimmerLJYFrameLayout_fixed_width = 8;
            ShimmerLJYFrameLayout_intensity = 10;
            ShimmerLJYFrameLayout_relative_height = 12;
            ShimmerLJYFrameLayout_relative_width = 11;
            ShimmerLJYFrameLayout_repeat_count = 3;
            ShimmerLJYFrameLayout_repeat_delay = 4;
            ShimmerLJYFrameLayout_repeat_mode = 5;
            ShimmerLJYFrameLayout_shape = 13;
            ShimmerLJYFrameLayout_tilt = 14;
            SpringRopeView_amplitude_count = 2;
            SpringRopeView_amplitude_time = 3;
            SpringRopeView_back_color = 4;
            SpringRopeView_line_position = 0;
            SpringRopeView_max_amplitude = 1;
            dusceneTextViewRipple_dusceneTextViewRippleBackground = 1;
            dusceneTextViewRipple_dusceneTextViewRippleColor = 2;
            dusceneTextViewRipple_dusceneTextViewRippleCornerRadius = 0;
            duscene_ripple_dusceneRippleBackground = 1;
            duscene_ripple_dusceneRippleColor = 2;
            duscene_ripple_dusceneRippleCornerRadius = 0;
            // Three consecutive entries whose positions are ArcMotion_minimumHorizontalAngle,
            // ArcMotion_minimumVerticalAngle and ArcMotion_maximumAngle.
            ArcMotion = new int[]{2130771968, 2130771969, 2130771970};
            BatteryPercentView = new int[]{2130771971};
            ChangeBounds = new int[]{2130771972};
            ChangeTransform = new int[]{2130771973, 2130771974};
            CommonTextView = new int[]{2130771975, 2130771976};
            // Twelve consecutive entries, from 2130771977 to 2130771988, indexed by the
            // DS_CommonSingleResultCard positions set at the top of this block.
            DS_CommonSingleResultCard = new int[]{2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
                    2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
            // DxEmptyView starts at 2130771995, not right after DS_CommonSingleResultCard's last
            // entry 2130771988. Only the order inside each array matters to its positions.
            DxEmptyView = new int[]{2130771995, 2130771996};
            Fade = new int[]{2130772007};
            FontTextView = new int[]{2130772009, 2130772010, 2130772011, 2130772012, 2130772013};
            PatternPathMotion = new int[]{2130772029};
            RoundImageView = new int[]{2130772036};
            Scale = new int[]{2130772037};
            // Fifteen consecutive entries, from 2130772039 to 2130772053;
            // ShimmerLJYFrameLayout_tilt (14) reads the last one.
            ShimmerLJYFrameLayout = new int[]{2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
                    2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052,
                    2130772053};
            Slide = new int[]{2130772054};
            SlideUnlockHintView = new int[]{2130772055, 2130772056, 2130772057};
            SpringRopeView = new int[]{2130772058, 2130772059, 2130772060, 2130772061, 2130772062};
            // The entries at positions 0 and 1 lie in a much smaller numeric range than the other
            // four. The array still ascends, and the android_ positions are the ones that address
            // those first two entries.
            Transition = new int[]{16843073, 16843160, 2130772071, 2130772072, 2130772073, 2130772074};
            TransitionManager = new int[]{2130772075, 2130772076, 2130772077};
            TransitionSet = new int[]{2130772078};
            // Six consecutive entries, from 2130772079 to 2130772084, matched by the alternating
            // target and exclude positions.
            TransitionTarget = new int[]{2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084};
            VisibilityTransition = new int[]{2130772085};
            dusceneTextViewRipple = new int[]{2130772086, 2130772087, 2130772088};
            duscene_ripple = new int[]{2130772089, 2130772090, 2130772091};
            // lsFontTextView holds 2130772092 to 2130772096. This is the last array the block
            // builds, and after it Styleable is fully initialized.
            lsFontTextView = new int[]{2130772092, 2130772093, 2130772094, 2130772095, 2130772096};
        }
    }

    /**
     * progress_Dialog_Fullscreen is the only blank final in Style, so it is the one Style field
     * that is not a constant variable.
     */
    public static final class Style {
        /**
         * Names joined by underscores, such as DuScene_NotificationBtn_GreenBtn, are separate
         * fields with their own numbers: 2131492866, 2131492867 and 2131492868. Nothing in this
         * class links one to another.
         */
        public static final int DuScene = 2131492866;
        public static final int DuScene_NotificationBtn = 2131492867;
        public static final int DuScene_NotificationBtn_GreenBtn = 2131492868;
        public static final int MyTheme_FeedDialog = 2131492873;
        public static final int MyWidget = 2131492877;
        public static final int MyWidget_PublicButton = 2131492878;
        public static final int MyWidget_TitleBarTextBase = 2131492879;
        public static final int ad_card_desc = 2131492888;
        public static final int ad_card_title = 2131492889;
        public static final int adunlock_dialog_button = 2131492890;
        public static final int progress_Dialog_Fullscreen;
        public static final int resultcard = 2131492905;
        public static final int resultcard_round_button = 2131492906;

        static {
            // This value, 2131492904, falls between adunlock_dialog_button's 2131492890 and
            // resultcard's 2131492905.
            progress_Dialog_Fullscreen = 2131492904;
        }
    }

    /**
     * The forty ds_ layouts hold 2130968598 to 2130968637 with no gap, ascending in declaration
     * order. For example, ds_scene_listview is 2130968633 and ds_scene_mem_clean_layout, the next
     * field, is 2130968634.
     */
    public static final class Layout {
        public static final int ds_ad_admob_content_layout = 2130968598;
        public static final int ds_ad_admob_install_layout = 2130968599;
        public static final int ds_ad_am_content_new_res = 2130968600;
        public static final int ds_ad_am_install_new_res;
        public static final int ds_ad_large_card = 2130968602;
        public static final int ds_ad_new_result_page;
        public static final int ds_ad_small_card = 2130968604;
        public static final int ds_adunlock_card;
        public static final int ds_appicon_layout;
        public static final int ds_card_header;
        public static final int ds_completemark_star_layout = 2130968608;
        public static final int ds_cpu_animator_layout;
        public static final int ds_cpu_cool_activity;
        public static final int ds_dialog_adunlock = 2130968611;
        public static final int ds_fragment_inner_single_page;
        public static final int ds_fragment_multi_result_page;
        public static final int ds_fragment_single_result_page;
        public static final int ds_inner_single_page_ad_am_content_layout = 2130968615;
        public static final int ds_inner_single_page_ad_am_install_layout;
        public static final int ds_inner_single_page_ad_layout;
        public static final int ds_landing_page_app_run_back_one;
        public static final int ds_landing_page_apps_run_back_view_layout;
        public static final int ds_landing_page_top_container_warn = 2130968620;
        public static final int ds_langding_page_guide_layout;
        public static final int ds_progress_dialog;
        public static final int ds_recommend_card;
        public static final int ds_result_card_layout;
        public static final int ds_result_card_view = 2130968625;
        public static final int ds_result_card_view_new;
        public static final int ds_scene_adunlock_layout = 2130968627;
        public static final int ds_scene_apps_close_layout;
        public static final int ds_scene_battery_layout;
        public static final int ds_scene_common_layout = 2130968630;
        public static final int ds_scene_cpu_cool_layout;
        public static final int ds_scene_ducaller_recommand_layout = 2130968632;
        public static final int ds_scene_listview = 2130968633;
        public static final int ds_scene_mem_clean_layout;
        public static final int ds_scene_notification_oneline;
        public static final int ds_scene_notification_twoline;
        public static final int ds_scene_problem_fixed_layout;
        /**
         * The nine frge_cgmnnl layouts hold 2130968643 to 2130968651 in declaration order, and all
         * of them are literals.
         */
        public static final int frge_cgmnnl_cfdwn_fhjrys = 2130968643;
        public static final int frge_cgmnnl_cnssdlk_zdnb = 2130968644;
        public static final int frge_cgmnnl_dlvr_gjgfn_zdnb_fhjrys = 2130968645;
        public static final int frge_cgmnnl_dlvr_zdnb_hmnh_fhjrys = 2130968646;
        public static final int frge_cgmnnl_fhjrys = 2130968647;
        public static final int frge_cgmnnl_fhjrys_fnvs_sdpn = 2130968648;
        public static final int frge_cgmnnl_npxsj_fhjrys = 2130968649;
        public static final int frge_cgmnnl_vmhkpnls_shq_hgsdzdsj = 2130968650;
        public static final int frge_cgmnnl_wdkdshf_sdpn_wdcxfhj = 2130968651;
        /**
         * The last six layouts, from vmkn_gkpllf_bwewcuv_cwxl_bwgavut to
         * zdnb_hp_cgmnnlfrge_grlsnls_qdk, hold 2130968675 to 2130968680 in declaration order.
         */
        public static final int vmkn_gkpllf_bwewcuv_cwxl_bwgavut = 2130968675;
        public static final int vmkn_gkpllf_vutmjc_vlzc_cwxl = 2130968676;
        public static final int z2_srrfqra_pxq_hw_ghmw = 2130968677;
        public static final int zdnb_cgmnnlfrge_qdk = 2130968678;
        public static final int zdnb_hp_cgmnnlfrge_dlcshff_qdk = 2130968679;
        public static final int zdnb_hp_cgmnnlfrge_grlsnls_qdk = 2130968680;

        static {
            // Each value here fills a slot in the ds_ run between literal neighbours. For example,
            // ds_ad_am_install_new_res gets 2130968601, between ds_ad_am_content_new_res at
            // 2130968600 and ds_ad_large_card at 2130968602.
            ds_ad_am_install_new_res = 2130968601;
            ds_ad_new_result_page = 2130968603;
            ds_adunlock_card = 2130968605;
            ds_appicon_layout = 2130968606;
            ds_card_header = 2130968607;
            ds_cpu_animator_layout = 2130968609;
            ds_cpu_cool_activity = 2130968610;
            ds_fragment_inner_single_page = 2130968612;
            ds_fragment_multi_result_page = 2130968613;
            ds_fragment_single_result_page = 2130968614;
            ds_inner_single_page_ad_am_install_layout = 2130968616;
            ds_inner_single_page_ad_layout = 2130968617;
            ds_landing_page_app_run_back_one = 2130968618;
            ds_landing_page_apps_run_back_view_layout = 2130968619;
            ds_langding_page_guide_layout = 2130968621;
            ds_progress_dialog = 2130968622;
            ds_recommend_card = 2130968623;
            ds_result_card_layout = 2130968624;
            ds_result_card_view_new = 2130968626;
            ds_scene_apps_close_layout = 2130968628;
            ds_scene_battery_layout = 2130968629;
            ds_scene_cpu_cool_layout = 2130968631;
            ds_scene_mem_clean_layout = 2130968634;
            ds_scene_notification_oneline = 2130968635;
            ds_scene_notification_twoline = 2130968636;
            ds_scene_problem_fixed_layout = 2130968637;
        }
    }

    /**
     * Names here also appear in Id, such as new_res_page_ad_left_corner, with different values.
     * The two holders are independent, so a reference through Drawable2 never yields an Id number.
     */
    public static final class Drawable2 {
        public static final int ad_large_default_bg = 2130837511;
        public static final int admob_content_bg = 2130837519;
        public static final int adunlock_cross = 2130837522;
        public static final int adunlock_dialog_bg = 2130837523;
        public static final int adunlock_dialog_btn = 2130837524;
        public static final int cgmnnlfrge_chpff_dgrl_wnvhyfs = 2130837608;
        public static final int cgmnnlfrge_cphff_qsl_qk = 2130837609;
        public static final int cgmnnlfrge_qdk_dpk_qk = 2130837610;
        public static final int cgmnnlfrge_qdk_hw_dgrl = 2130837611;
        public static final int cgmnnlfrge_qdk_qk = 2130837612;
        public static final int cgmnnlfrge_qdk_qsl_qk = 2130837613;
        public static final int cgmnnlfrge_qdk_qsl_qk_xmncc = 2130837614;
        public static final int cpucooling_button = 2130837636;
        public static final int default_apk_icon;
        public static final int dg_hw_cgmnnlfrge_qdk = 2130837643;
        public static final int ds_access_finish_slide_arrow = 2130837648;
        public static final int ds_ad_badge_lefttop = 2130837649;
        public static final int ds_ad_btn_normal = 2130837650;
        public static final int ds_ad_btn_press = 2130837651;
        public static final int ds_ad_default_btn_bg = 2130837652;
        public static final int ds_ad_default_small_icon;
        public static final int ds_ad_full_default = 2130837654;
        public static final int ds_admob_new_ad = 2130837655;
        public static final int ds_adunlock_card_image = 2130837656;
        public static final int ds_adunlock_card_switch_off = 2130837657;
        public static final int ds_adunlock_card_switch_on = 2130837658;
        public static final int ds_adunlock_circle = 2130837659;
        public static final int ds_adunlock_close_press = 2130837660;
        public static final int ds_adunlock_cross_icon = 2130837661;
        public static final int ds_common_btn_normal = 2130837662;
        public static final int ds_common_btn_pressed = 2130837663;
        /**
         * ds_cpu_cooler_finish (2130837664) opens a run through ds_cpucooler_outterline_ring2
         * (2130837670). ds_cpucool_btn_grey (2130837665) is the only literal inside it, and the
         * others are set in the static block.
         */
        public static final int ds_cpu_cooler_finish;
        public static final int ds_cpucool_btn_grey = 2130837665;
        public static final int ds_cpucooler_fan;
        public static final int ds_cpucooler_lines_black;
        public static final int ds_cpucooler_lines_white;
        public static final int ds_cpucooler_outterline_ring1;
        public static final int ds_cpucooler_outterline_ring2;
        public static final int ds_enable_false_bg = 2130837671;
        /**
         * The six ds_ic_notify_scene ids take 2130837672 to 2130837677 and the six ds_ic_scene ids
         * take 2130837678 to 2130837683, each family in alphabetical order. The four ds_icon_land
         * ids follow at 2130837684 to 2130837687, and all of these are blank finals.
         */
        public static final int ds_ic_notify_scene_cellular_used;
        public static final int ds_ic_notify_scene_cpu;
        public static final int ds_ic_notify_scene_cpucool;
        public static final int ds_ic_notify_scene_power_consumption;
        public static final int ds_ic_notify_scene_power_low;
        public static final int ds_ic_notify_scene_ramlow;
        public static final int ds_ic_scene_cellular_used;
        public static final int ds_ic_scene_cpu;
        public static final int ds_ic_scene_cpucool;
        public static final int ds_ic_scene_power_consumption;
        public static final int ds_ic_scene_power_low;
        public static final int ds_ic_scene_ramlow;
        public static final int ds_icon_land_batteryfast;
        public static final int ds_icon_land_batterylow;
        public static final int ds_icon_land_cpuhigh;
        public static final int ds_icon_land_ramhigh;
        public static final int ds_inner_ad_btn_bg = 2130837688;
        public static final int ds_landing_page_warn_icon = 2130837689;
        /**
         * ds_landing_page_warning gets 2130837690 from the static block. That puts it between
         * ds_landing_page_warn_icon at 2130837689 and ds_landingpage_btn_normal at 2130837691,
         * both literals.
         */
        public static final int ds_landing_page_warning;
        public static final int ds_landingpage_btn_normal = 2130837691;
        public static final int ds_landingpage_btn_press = 2130837692;
        public static final int ds_loading_circle = 2130837693;
        public static final int ds_resultpage_adunlock_icon = 2130837694;
        /**
         * The ds_resultpage ids hold 2130837694 to 2130837703. battery_icon, cup_cool_icon,
         * screenoff_icon and speed_icon are blank finals, and the others are literals, so only
         * some of this group can label switch cases.
         */
        public static final int ds_resultpage_battery_icon;
        public static final int ds_resultpage_caller_banner = 2130837696;
        public static final int ds_resultpage_caller_icon = 2130837697;
        public static final int ds_resultpage_checked_icon = 2130837698;
        public static final int ds_resultpage_checked_icon_bg = 2130837699;
        public static final int ds_resultpage_cup_cool_icon;
        public static final int ds_resultpage_ducaller_icon = 2130837701;
        public static final int ds_resultpage_screenoff_icon;
        public static final int ds_resultpage_speed_icon;
        public static final int duscene_complete_checkmark = 2130837704;
        public static final int duscene_complete_starmark = 2130837705;
        public static final int duscene_complete_starmark_left = 2130837706;
        public static final int duscene_complete_starmark_middle = 2130837707;
        public static final int frge_cgmnnl_cghl = 2130837708;
        public static final int frge_cgmnnl_cnssdlk_cbdsgu_gfrcn = 2130837709;
        public static final int frge_cgmnnl_cnssdlk_cbdsgu_rxnl = 2130837710;
        public static final int frge_cgmnnl_cnssdlk_qhge_lrmphf = 2130837711;
        public static final int frge_cgmnnl_cnssdlk_qhge_xmncc = 2130837712;
        public static final int frge_cgmnnl_guhmkn_cnssdlk_bnhe_dpk = 2130837713;
        public static final int frge_cgmnnl_guhmkn_cnssdlk_bnhe_wmhbhqfn_dpk = 2130837714;
        public static final int frge_cgmnnl_guhmkn_cnssdlk_csmrlk_xmncc = 2130837715;
        public static final int frge_cgmnnl_guhmkn_vfhcu_dgrl = 2130837716;
        public static final int frge_cgmnnl_hwc_cuhwn = 2130837717;
        public static final int frge_cgmnnl_qhgekmrylw = 2130837718;
        public static final int frge_cgmnnl_symqdln = 2130837719;
        public static final int frge_cgmnnlchznm_cnssdlk_qhge_gfngenw = 2130837720;
        public static final int frgecgmnnl_pxqq_hw = 2130837721;
        public static final int hw_ghmw_pxq_qk = 2130837735;
        public static final int landingpage_round_button = 2130837761;
        public static final int lp_guide_single_app_bg = 2130837767;
        public static final int lp_top_panel_circle = 2130837768;
        /**
         * The five new_res_head_bg ids are blank finals set to 2130837769 through 2130837773,
         * alphabetically from cloud to wave.
         */
        public static final int new_res_head_bg_cloud;
        public static final int new_res_head_bg_iceberg;
        public static final int new_res_head_bg_moutain;
        public static final int new_res_head_bg_pillar;
        public static final int new_res_head_bg_wave;
        public static final int new_res_page_ad_border = 2130837774;
        public static final int new_res_page_ad_left_corner = 2130837775;
        public static final int new_res_page_ad_right_corner = 2130837776;
        public static final int new_res_page_battery;
        public static final int new_res_page_big_default = 2130837778;
        public static final int new_res_page_booster = 2130837779;
        public static final int new_res_page_btn_normal = 2130837780;
        public static final int new_res_page_btn_press = 2130837781;
        public static final int new_res_page_default = 2130837782;
        /**
         * new_res_page_icon_battery (2130837783) and new_res_page_battery (2130837777) are the
         * only blank finals among the new_res_page drawables from 2130837774 to 2130837785.
         */
        public static final int new_res_page_icon_battery;
        public static final int new_res_page_icon_booster = 2130837784;
        public static final int new_resultcard_round_button = 2130837785;
        public static final int notification_bg = 2130837786;
        public static final int notification_cleaner_btn = 2130837788;
        public static final int public_button = 2130837795;
        public static final int pxq_dgrl = 2130837796;
        public static final int pxq_hw = 2130837797;
        public static final int result_card_bg_selector = 2130837798;
        public static final int result_card_btn = 2130837799;
        public static final int result_card_btn1 = 2130837800;
        public static final int resultcard_header_crown = 2130837804;
        public static final int scroll_bar_back = 2130837805;
        public static final int single_result = 2130837811;
        public static final int single_result_adunlock_btn = 2130837812;
        /**
         * single_result_adunlock_switch_off, switch_on and single_result_guide_button get
         * 2130837813, 2130837814 and 2130837815. single_result_guide_button1, a distinct field,
         * holds the literal 2130837816 right after them.
         */
        public static final int single_result_adunlock_switch_off;
        public static final int single_result_adunlock_switch_on;
        public static final int single_result_guide_button;
        public static final int single_result_guide_button1 = 2130837816;
        public static final int single_result_guide_button_normal = 2130837817;
        public static final int single_result_guide_button_p = 2130837818;
        public static final int single_result_p = 2130837819;
        public static final int single_result_page_btn_normal = 2130837820;
        public static final int single_result_page_btn_press = 2130837821;

        static {
            // default_apk_icon gets 2130837639. That falls between cpucooling_button's 2130837636
            // and dg_hw_cgmnnlfrge_qdk's 2130837643 in value, though the names sort far apart.
            default_apk_icon = 2130837639;
            ds_ad_default_small_icon = 2130837653;
            ds_cpu_cooler_finish = 2130837664;
            ds_cpucooler_fan = 2130837666;
            ds_cpucooler_lines_black = 2130837667;
            ds_cpucooler_lines_white = 2130837668;
            ds_cpucooler_outterline_ring1 = 2130837669;
            ds_cpucooler_outterline_ring2 = 2130837670;
            ds_ic_notify_scene_cellular_used = 2130837672;
            ds_ic_notify_scene_cpu = 2130837673;
            ds_ic_notify_scene_cpucool = 2130837674;
            ds_ic_notify_scene_power_consumption = 2130837675;
            ds_ic_notify_scene_power_low = 2130837676;
            ds_ic_notify_scene_ramlow = 2130837677;
            ds_ic_scene_cellular_used = 2130837678;
            ds_ic_scene_cpu = 2130837679;
            ds_ic_scene_cpucool = 2130837680;
            ds_ic_scene_power_consumption = 2130837681;
            ds_ic_scene_power_low = 2130837682;
            ds_ic_scene_ramlow = 2130837683;
            ds_icon_land_batteryfast = 2130837684;
            ds_icon_land_batterylow = 2130837685;
            ds_icon_land_cpuhigh = 2130837686;
            ds_icon_land_ramhigh = 2130837687;
            ds_landing_page_warning = 2130837690;
            ds_resultpage_battery_icon = 2130837695;
            ds_resultpage_cup_cool_icon = 2130837700;
            ds_resultpage_screenoff_icon = 2130837702;
            ds_resultpage_speed_icon = 2130837703;
            new_res_head_bg_cloud = 2130837769;
            new_res_head_bg_iceberg = 2130837770;
            new_res_head_bg_moutain = 2130837771;
            new_res_head_bg_pillar = 2130837772;
            new_res_head_bg_wave = 2130837773;
            new_res_page_battery = 2130837777;
            new_res_page_icon_battery = 2130837783;
            single_result_adunlock_switch_off = 2130837813;
            single_result_adunlock_switch_on = 2130837814;
            // The last assignment in Drawable2; after it, every blank final in this holder has its
            // value.
            single_result_guide_button = 2130837815;
        }
    }

    /**
     * Unlike Layout, values here do not ascend with the names. action_btn_size is 2131165387,
     * while ad_card_action_btn_padding_bottom, declared right after it, is 2131165190. No ordering
     * between neighbours should be assumed.
     */
    public static final class Dimen {
        public static final int action_btn_size = 2131165387;
        public static final int ad_card_action_btn_padding_bottom = 2131165190;
        public static final int ad_card_desc_textsize = 2131165432;
        public static final int ad_card_icon_margin_left = 2131165437;
        public static final int ad_card_icon_size = 2131165438;
        public static final int ad_card_title_textsize = 2131165443;
        public static final int ad_item_desc_margin_top = 2131165444;
        public static final int ad_large_card_img_margin_right = 2131165445;
        public static final int ad_large_img_height = 2131165446;
        public static final int ad_small_card_margin_left = 2131165447;
        public static final int ad_small_card_margin_right = 2131165448;
        public static final int adunlock_ad_desc_text_size = 2131165449;
        public static final int adunlock_ad_icon_maging_top = 2131165450;
        public static final int adunlock_ad_icon_margin_bottom = 2131165451;
        public static final int adunlock_ad_icon_margin_left = 2131165452;
        public static final int adunlock_ad_icon_margin_right = 2131165453;
        public static final int adunlock_ad_icon_size = 2131165454;
        public static final int adunlock_btn_magin_bottom = 2131165455;
        public static final int adunlock_btn_margin_leftright = 2131165456;
        public static final int adunlock_circle_margin_left = 2131165457;
        public static final int adunlock_circle_margin_right = 2131165458;
        public static final int adunlock_circle_size = 2131165459;
        public static final int adunlock_dialog_cross_icon_margin_top = 2131165460;
        public static final int adunlock_dialog_desc_margin_right = 2131165461;
        public static final int adunlock_dialog_desc_text_size = 2131165462;
        public static final int adunlock_dialog_margin_leftright = 2131165463;
        public static final int adunlock_dialog_title_margin_left = 2131165464;
        public static final int adunlock_dialog_title_margin_top = 2131165465;
        public static final int adunlock_dialog_title_text_size = 2131165466;
        public static final int adunlock_install_desc_margin_left = 2131165467;
        public static final int adunlock_install_desc_margin_top = 2131165468;
        public static final int adunlock_install_desc_text_size = 2131165469;
        public static final int appicon_grid_padding_left_right = 2131165388;
        /**
         * backview_icon_margin_bottom and backview_icon_margin_top (2131165337 and 2131165338) are
         * separate from lp_backview_icon_margin_bottom and lp_backview_icon_margin_top (2131165395
         * and 2131165396, set in the static block).
         */
        public static final int backview_icon_margin_bottom = 2131165337;
        public static final int backview_icon_margin_top = 2131165338;
        public static final int bottom_btn_height = 2131165481;
        public static final int bottom_btn_margin_bottom = 2131165482;
        public static final int bottom_btn_margin_left_right = 2131165483;
        public static final int bottom_btn_text_size = 2131165484;
        public static final int button_height = 2131165485;
        public static final int card_header_mini_height = 2131165486;
        public static final int card_text_margin_right = 2131165487;
        public static final int cf_qdk_hw_phmkdl = 2131165488;
        public static final int cf_qdk_hw_xhwwdlk_urmdidsrl = 2131165489;
        public static final int cgmnnlfrge_ghmw_curmswnc_pdl_undkus = 2131165490;
        public static final int cgmnnlfrge_ghmw_curmswnc_phmkdl_fnvs = 2131165491;
        public static final int cgmnnlfrge_ghmw_dg_cdin = 2131165492;
        public static final int cgmnnlfrge_ghmw_dgrl_phmkdl_fnvs = 2131165493;
        public static final int cgmnnlfrge_ghmw_qsl_undkus = 2131165494;
        public static final int common_text_size_small = 2131165499;
        public static final int cpu_animator_view_marginTop = 2131165202;
        public static final int cpu_animator_view_width_height = 2131165369;
        public static final int cpu_complete_tips_margin_top = 2131165203;
        /**
         * cpu_icon_list_fading_edge (2131165339) and list_fading_edge (2131165595) are both blank
         * finals with unrelated values, despite the shared suffix.
         */
        public static final int cpu_icon_list_fading_edge;
        public static final int cpu_scan_end_temperature_text_size;
        public static final int cpu_scan_text_size;
        public static final int cpu_temperature_margin_size;
        public static final int diss_layout_height = 2131165225;
        public static final int ds_ducaller_btn_height = 2131165226;
        public static final int ds_ducaller_des_margin_top = 2131165227;
        public static final int ds_inner_single_ad_desc_line_spacing = 2131165228;
        public static final int ds_inner_single_ad_title_margin_top = 2131165229;
        public static final int ds_inner_single_admob_image_height = 2131165230;
        public static final int ds_inner_single_icon_margin_top = 2131165391;
        public static final int ds_inner_single_page_ad_icon = 2131165231;
        public static final int ds_inner_single_page_ad_icon_margin_top = 2131165232;
        public static final int ds_inner_single_page_ad_image_height = 2131165233;
        public static final int ds_inner_single_page_install_icon_margin_top = 2131165234;
        public static final int ds_inner_single_page_rect_adius = 2131165235;
        public static final int ds_new_res_ad_desc_lines_spacing = 2131165236;
        public static final int ds_new_res_ad_desc_margin_top = 2131165237;
        public static final int ds_new_resultpage_adunlock_btn_height = 2131165238;
        public static final int du_scenery_card_content_linespace = 2131165341;
        public static final int du_scenery_resultcard_button = 2131165239;
        public static final int ducaller_install_btn_notification_top = 2131165240;
        /**
         * The thirteen duscene_lp_completemark dimensions hold 2131165342 to 2131165354 in
         * declaration order. Only star1 has height and width fields, while star2 to star4 have
         * margins only.
         */
        public static final int duscene_lp_completemark_checkview_marginbottom = 2131165342;
        public static final int duscene_lp_completemark_checkview_marginleft = 2131165343;
        public static final int duscene_lp_completemark_checkview_marginright = 2131165344;
        public static final int duscene_lp_completemark_checkview_margintop = 2131165345;
        public static final int duscene_lp_completemark_star1_height = 2131165346;
        public static final int duscene_lp_completemark_star1_marginleft = 2131165347;
        public static final int duscene_lp_completemark_star1_margintop = 2131165348;
        public static final int duscene_lp_completemark_star1_width = 2131165349;
        public static final int duscene_lp_completemark_star2_marginleft = 2131165350;
        public static final int duscene_lp_completemark_star2_margintop = 2131165351;
        public static final int duscene_lp_completemark_star3_marginright = 2131165352;
        public static final int duscene_lp_completemark_star3_margintop = 2131165353;
        public static final int duscene_lp_completemark_star4_margintop = 2131165354;
        public static final int font_size_main_title = 2131165544;
        public static final int frge_cgmnls_dlvr_zdnb_pdl_phmkdl_srx = 2131165241;
        public static final int frge_cgmnls_dlvr_zdnb_phmkdl_fnvs = 2131165242;
        public static final int frge_cgmnls_dlvr_zdnb_phmkdl_srx = 2131165243;
        public static final int frge_cgmnnl_bnne_whj = 2131165244;
        public static final int frge_cgmnnl_bnne_whj_phmkdl_srx = 2131165245;
        public static final int frge_cgmnnl_dllnm_fdln_bdwsu = 2131165545;
        public static final int frge_cgmnnl_dllnm_mhwdyc_bdwsu = 2131165546;
        public static final int frge_cgmnnl_dlvr_gjgfn_bdwsu = 2131165246;
        public static final int frge_cgmnnl_dlvr_gjgfn_dpk_bdwsu = 2131165247;
        public static final int frge_cgmnnl_dlvr_gjgfn_pha_bdwsu = 2131165248;
        public static final int frge_cgmnnl_dlvr_gjgfn_sdsfn_phmkdl_srx = 2131165249;
        public static final int frge_cgmnnl_dlvr_gjgfn_sdsfn_snas_cdin = 2131165250;
        public static final int frge_cgmnnl_dlvr_gjgfn_snas_cdin = 2131165251;
        public static final int frge_cgmnnl_fhqnf_phmkdl_srx = 2131165252;
        public static final int frge_cgmnnl_fhqnf_snas_cdin = 2131165253;
        public static final int frge_cgmnnl_guhmkdlk_cshsyc_phmkdl_srx = 2131165254;
        public static final int frge_cgmnnl_guhmkdlk_cshsyc_wncgmdxsdrl_cdkl_snas_cdin = 2131165255;
        public static final int frge_cgmnnl_guhmkdlk_cshsyc_wncgmdxsdrl_sdsfn_snas_cdin = 2131165256;
        public static final int frge_cgmnnl_guhmkdlk_cshsyc_wncgmdxsdrl_wdkdshf_snas_cdin = 2131165257;
        public static final int frge_cgmnnl_guhmkdlk_sdpn_phmkdl_srx = 2131165355;
        public static final int frge_cgmnnl_guhmkn_grlsnls_phmkdl_qrssrp = 2131165258;
        public static final int frge_cgmnnl_gymmnls_sdpn = 2131165259;
        public static final int frge_cgmnnl_gymmnls_sdpn_phmkdl_srx = 2131165260;
        public static final int frge_cgmnnl_hwc_hmnh_cuhwn = 2131165261;
        public static final int frge_cgmnnl_hwc_hmnh_grznm = 2131165262;
        public static final int frge_cgmnnl_hwc_hmnh_phmkdl_qrssrp_pha = 2131165263;
        public static final int frge_cgmnnl_hwc_hmnh_smhlcfhsdrl_j = 2131165356;
        public static final int frge_cgmnnl_hwc_prxyqq_hmnh_phmkdl_qrssrp_pha = 2131165264;
        public static final int frge_cgmnnl_hwc_sdxc_phmkdl_srx = 2131165357;
        public static final int frge_cgmnnl_pdwwfn_fdln_bdwsu = 2131165547;
        public static final int frge_cgmnnl_pdwwfn_mhwdyc_bdwsu = 2131165548;
        public static final int frge_cgmnnl_qhssnmj_phmkdl_qrssrp = 2131165265;
        public static final int frge_cgmnnl_qhssnmj_phmkdl_srx = 2131165266;
        public static final int frge_cgmnnl_qhssnmj_zdnb_rysfdln_cphff_xhms_grmlnm = 2131165409;
        public static final int frge_cgmnnl_qhssnmj_zdnb_rysfdln_csmren_bdwsu = 2131165410;
        public static final int frge_cgmnnl_qhssnmj_zdnb_rysfdln_xrbnm_grmlnm = 2131165411;
        public static final int frge_cgmnnl_rysnm_fdln_bdwsu = 2131165549;
        public static final int frge_cgmnnl_rysnm_mhwdyc_bdwsu = 2131165550;
        public static final int frge_cgmnnl_uhfr_mhwdyc_bdwsu = 2131165358;
        public static final int frge_cgmnnl_xrbnm_zdnb_qhssnmj_bdwsu = 2131165359;
        public static final int frge_cgmnnl_xrbnm_zdnb_qhssnmj_undkus = 2131165360;
        /**
         * full_result_ad_btn_height is 2131165270 and full_result_ad_btn_size is 2131165586. The
         * matching new_result_ad_btn_height and new_result_ad_btn_size are 2131165306 and
         * 2131165307, so paired names in different families do not share spacing.
         */
        public static final int full_result_ad_btn_height = 2131165270;
        public static final int full_result_ad_btn_size = 2131165586;
        public static final int guhmkn_kydwn_cnssdlk_frge_undkus = 2131165272;
        public static final int guhmkn_mnphdl_sdpn_phmkdl_srx = 2131165412;
        public static final int head_title_text_size = 2131165392;
        public static final int hw_qsl_pdl_bdwsu = 2131165587;
        public static final int hw_qsl_pha_bdwsu = 2131165588;
        public static final int inner_result_ad_btn_margin_bottom = 2131165589;
        public static final int inner_result_ad_btn_margin_top = 2131165277;
        /**
         * Of the four inner_result_title_margin fields, only _right (2131165591) is a literal. The
         * plain one (2131165590), _left (2131165278) and _top (2131165592) are set in the static
         * block.
         */
        public static final int inner_result_title_margin;
        public static final int inner_result_title_margin_left;
        public static final int inner_result_title_margin_right = 2131165591;
        public static final int inner_result_title_margin_top;
        public static final int landing_page_complete_margin_top = 2131165280;
        public static final int list_fading_edge;
        public static final int lp_app_run_back_one_content_margin_top = 2131165604;
        public static final int lp_app_run_back_one_icon_height = 2131165393;
        public static final int lp_app_run_back_one_icon_margin_left = 2131165394;
        public static final int lp_app_run_back_one_icon_margin_right = 2131165605;
        public static final int lp_backview_icon_margin_bottom;
        public static final int lp_backview_icon_margin_top;
        public static final int lp_buttom_panel_apps_margin_left_right = 2131165397;
        public static final int lp_buttom_panel_instruction_content_margin_left_right = 2131165187;
        public static final int lp_buttom_panel_instruction_content_padding_top_bottom;
        public static final int lp_guide_container_height = 2131165296;
        public static final int lp_one_app_name_size = 2131165609;
        public static final int lp_one_app_refresh_tips_size = 2131165188;
        public static final int lp_one_app_tips_size = 2131165610;
        public static final int lp_top_panel_img_bg_width_warn = 2131165297;
        public static final int lp_top_panel_img_height_warn = 2131165370;
        public static final int lp_top_panel_img_margin_top_warn = 2131165298;
        public static final int lp_top_panel_txt_margin_bottom_warn = 2131165299;
        public static final int lp_top_panel_txt_margin_top_warn = 2131165300;
        public static final int lp_top_panel_txt_warn_size = 2131165371;
        public static final int main_margin_bottom = 2131165398;
        public static final int new_result_ad_btn_height = 2131165306;
        public static final int new_result_ad_btn_size = 2131165307;
        public static final int new_result_ad_card_margin_edge = 2131165619;
        public static final int new_result_ad_desc_margin_top = 2131165308;
        public static final int new_result_ad_desc_size = 2131165309;
        public static final int new_result_ad_icon = 2131165310;
        public static final int new_result_ad_icon_margin_top = 2131165311;
        public static final int new_result_ad_image = 2131165312;
        public static final int new_result_ad_padding_bottom = 2131165313;
        public static final int new_result_ad_title_size = 2131165314;
        public static final int new_result_admob_desc_line_spacing_extra = 2131165365;
        public static final int new_result_adunlock_btn_margin_edge = 2131165620;
        public static final int new_result_adunlock_btn_margin_top = 2131165372;
        public static final int new_result_adunlock_common_margin_top = 2131165621;
        public static final int new_result_adunlock_image_height = 2131165315;
        public static final int new_result_adunlock_padding_bottom = 2131165622;
        public static final int new_result_adunlock_scene_margin_top = 2131165623;
        public static final int new_result_adunlock_switch_margin_top = 2131165624;
        public static final int new_result_adunlock_title_padding_top = 2131165625;
        public static final int new_result_adunlockcontent_margin_top = 2131165626;
        public static final int new_result_commoncontent_margin_top = 2131165627;
        public static final int new_result_ducaller_btn_margin_edge = 2131165316;
        public static final int new_result_ducaller_btn_margin_top = 2131165317;
        public static final int new_result_ducaller_image_height = 2131165318;
        public static final int new_result_ducaller_padding_bottom = 2131165628;
        public static final int new_result_head_padding_bottom = 2131165629;
        public static final int new_result_headcontent_margin = 2131165319;
        public static final int new_result_headcontent_margin_top = 2131165320;
        public static final int new_result_white_block_height = 2131165321;
        /**
         * The eleven notification_ dimensions hold 2131165633 to 2131165643 in declaration order,
         * from notification_btn_height to notification_min_height.
         */
        public static final int notification_btn_height = 2131165633;
        public static final int notification_button_margin_left = 2131165634;
        public static final int notification_button_margin_right = 2131165635;
        public static final int notification_button_padding_start = 2131165636;
        public static final int notification_button_padding_top = 2131165637;
        public static final int notification_button_textsize = 2131165638;
        public static final int notification_icon_height = 2131165639;
        public static final int notification_icon_margin_end = 2131165640;
        public static final int notification_icon_margin_start = 2131165641;
        public static final int notification_icon_width = 2131165642;
        public static final int notification_min_height = 2131165643;
        /**
         * This Dimen field shares its name with Id.pull_to_refresh_text (2131427516). It holds
         * 2131165322 and is a literal here, whereas the Id one is a blank final.
         */
        public static final int pull_to_refresh_text = 2131165322;
        public static final int pull_to_refresh_text_line_extra = 2131165323;
        public static final int pull_to_refresh_text_size = 2131165399;
        public static final int pull_to_refresh_text_top = 2131165400;
        public static final int recommend_icon_margin_right = 2131165665;
        /**
         * The six result_card_ dimensions hold 2131165666 to 2131165671 in declaration order.
         */
        public static final int result_card_btn_height = 2131165666;
        public static final int result_card_btn_margintop = 2131165667;
        public static final int result_card_btn_radius = 2131165668;
        public static final int result_card_btn_textsize = 2131165669;
        public static final int result_card_item_margin_bottom = 2131165670;
        public static final int result_card_list_padding_bottom = 2131165671;
        public static final int round_button_left_right = 2131165401;
        public static final int round_rect_degree;
        public static final int runapp_iconshow_padding = 2131165367;
        public static final int runapp_iconshow_size;
        public static final int scenery_card_title_padding_top = 2131165674;
        public static final int shine_line_width;
        public static final int small_card_right_width;
        public static final int temperature_drop_length = 2131165402;
        public static final int temperature_overheated_text_size = 2131165329;
        public static final int temperature_text1_size = 2131165403;
        public static final int temperature_text_drop_degree_size = 2131165404;
        public static final int temperature_text_drop_degree_top = 2131165377;
        public static final int temperature_text_drop_size = 2131165405;
        public static final int temperature_text_drop_top = 2131165378;
        public static final int temperature_text_size = 2131165406;
        public static final int title_bar_height = 2131165407;
        public static final int title_left = 2131165408;
        public static final int title_top = 2131165333;

        static {
            // Sets the Dimen blank finals. cpu_scan_text_size's 2131165184 is the smallest number
            // in this holder, yet it appears third in the block because the assignments are
            // alphabetical.
            cpu_icon_list_fading_edge = 2131165339;
            cpu_scan_end_temperature_text_size = 2131165413;
            cpu_scan_text_size = 2131165184;
            cpu_temperature_margin_size = 2131165414;
            inner_result_title_margin = 2131165590;
            inner_result_title_margin_left = 2131165278;
            inner_result_title_margin_top = 2131165592;
            list_fading_edge = 2131165595;
            lp_backview_icon_margin_bottom = 2131165395;
            lp_backview_icon_margin_top = 2131165396;
            lp_buttom_panel_instruction_content_padding_top_bottom = 2131165295;
            round_rect_degree = 2131165419;
            runapp_iconshow_size = 2131165368;
            shine_line_width = 2131165420;
            // The last Dimen assignment; small_card_right_width gets 2131165677.
            small_card_right_width = 2131165677;
        }
    }

    /**
     * Color2 has six blank finals: the three cpu_cool background colors, cpu_scan_text_color and
     * two single_result_adunlock entries. Every other field is a literal.
     */
    public static final class Color2 {
        public static final int ad_card_desc_color = 2131361794;
        public static final int ad_card_title_color = 2131361795;
        public static final int adunlock_card_btn_textcolor = 2131361796;
        public static final int bottom_button_color = 2131361918;
        public static final int card_area_background = 2131361801;
        public static final int color_gray_a20 = 2131361806;
        public static final int color_main_text = 2131361807;
        public static final int color_resultad_text = 2131361808;
        public static final int common_white = 2131361813;
        public static final int cpu_cool_blue_background;
        public static final int cpu_cool_purple_background;
        public static final int cpu_cool_red_background;
        public static final int cpu_scan_end_overheated_color = 2131361838;
        public static final int cpu_scan_text_color;
        public static final int frge_cgmnnl_guhmkn_cshsyc = 2131361847;
        public static final int frge_cgmnnl_hw_kmhwdnls_cshms = 2131361848;
        public static final int frge_cgmnnl_hw_kmhwdnls_nlw = 2131361849;
        public static final int frge_cgmnnl_qhgekmrylw_kmhwdnls_cshms = 2131361850;
        public static final int frge_cgmnnl_qhgekmrylw_kmhwdnls_nlw = 2131361851;
        public static final int frge_cgmnnl_wdkdshf_sdpn_snas_grfrm = 2131361852;
        public static final int guhmkn_gymmnls_sdpn = 2131361857;
        public static final int guhmkn_gymmnls_whsn = 2131361858;
        public static final int landing_page_bg_color = 2131361861;
        public static final int landing_page_bottom_btn_color = 2131361862;
        public static final int list_item_background_normal = 2131361863;
        public static final int loading_mask_color = 2131361864;
        public static final int lp_guide_layout_guide_container_bg = 2131361873;
        public static final int notification_icon_text_color_orange = 2131361883;
        public static final int notification_subtitle_color = 2131361884;
        public static final int notification_top_color = 2131361885;
        public static final int progress_dialog_text_color = 2131361891;
        public static final int pull_to_refresh_text_color = 2131361892;
        public static final int result_card_bg = 2131361893;
        public static final int setting_title_color = 2131361901;
        public static final int single_result_ad_desc = 2131361903;
        public static final int single_result_ad_title = 2131361904;
        /**
         * The single_result_ colors hold 2131361903 to 2131361909. The two adunlock entries in the
         * middle, 2131361905 and 2131361906, are the only ones assigned in the static block.
         */
        public static final int single_result_adunlock_btn_text;
        public static final int single_result_adunlock_desc;
        public static final int single_result_ducaller_btn_notification = 2131361907;
        public static final int single_result_ducaller_btn_text = 2131361908;
        public static final int single_result_ducaller_desc = 2131361909;
        public static final int temperature_text_drop_degree_color = 2131361911;

        static {
            // The three cpu_cool background fields get 2131361819 to 2131361821 in alphabetical
            // order, blue, purple, red.
            cpu_cool_blue_background = 2131361819;
            cpu_cool_purple_background = 2131361820;
            cpu_cool_red_background = 2131361821;
            cpu_scan_text_color = 2131361840;
            single_result_adunlock_btn_text = 2131361905;
            single_result_adunlock_desc = 2131361906;
        }
    }

    /**
     * Values here do not follow the names or the declaration order. For example, rec_ducaller is
     * 2131230975 while rec_ducaller_notify, which sorts after it, is 2131230974, and
     * ds_ducaller_card_full_title is 2131230986 among neighbours from 2131230808 to 2131230813.
     */
    public static final class String2 {
        public static final int ad_loading = 2131230721;
        public static final int adunlock_card_btn = 2131230722;
        public static final int adunlock_card_desc = 2131230723;
        public static final int adunlock_card_title = 2131230724;
        public static final int adunlock_card_title_lock = 2131230725;
        public static final int adunlock_dialog_btn = 2131230726;
        public static final int adunlock_dialog_desc = 2131230727;
        public static final int adunlock_dialog_title = 2131230728;
        public static final int adunlock_install_desc = 2131230729;
        public static final int backgroundtask_title;
        /**
         * The four battery_low strings are blank finals with 2131230736 to 2131230739, and the two
         * battery_sharpdec titles follow at 2131230741 and 2131230742, leaving 2131230740 unused
         * in String2.
         */
        public static final int battery_low_btn;
        public static final int battery_low_content;
        public static final int battery_low_tickertext;
        public static final int battery_low_title;
        public static final int battery_sharpdec_title;
        public static final int battery_sharpdec_title_red;
        public static final int cbdxn_cnssdlk_wncgmdxsdrl = 2131230749;
        public static final int cgmnnl_frge_guhmkdlk_qrrcsnw_sdpn = 2131230751;
        public static final int cpu_cool_down_button_msg = 2131230762;
        public static final int cpu_cooler_message;
        public static final int cpu_cooler_right_icon_text;
        public static final int cpu_cooler_tickertext;
        public static final int cpu_cooling_result_card_msg;
        public static final int cpu_scanning_msg;
        public static final int cpu_temperature_drop_msg = 2131230794;
        public static final int cpu_temperature_state_normal_msg;
        public static final int cpu_temperature_state_overheated_msg;
        public static final int dlvr_hmnh_cw_ghmw_sdsfn = 2131230804;
        public static final int dlvr_hmnh_qhssnmj_sdsfn = 2131230805;
        public static final int dlvr_hmnn_pnprmj_sdsfn = 2131230806;
        public static final int ds_ad_nonetwork_message;
        public static final int ds_ducaller_card_btn_notification = 2131230808;
        public static final int ds_ducaller_card_desc = 2131230809;
        public static final int ds_ducaller_card_full_btn_install = 2131230810;
        public static final int ds_ducaller_card_full_button_open = 2131230811;
        public static final int ds_ducaller_card_full_desc = 2131230812;
        /**
         * ds_ducaller_card_full_title holds 2131230986, far above the other ds_ducaller_card
         * values near 2131230808 to 2131230813.
         */
        public static final int ds_ducaller_card_full_title = 2131230986;
        public static final int ds_ducaller_card_title = 2131230813;
        public static final int frge_cgmnnl_cbdsgu = 2131230814;
        public static final int frge_cgmnnl_cnssdlk = 2131230815;
        public static final int frgecgmnnl_guhmkn_qrrcs_sdpn = 2131230816;
        public static final int grpprl_sdpn_pdlysn = 2131230818;
        public static final int grpprl_sdpn_pdlysn_grpprl = 2131230988;
        public static final int grpprl_sdpn_urym = 2131230819;
        public static final int grpprl_sdpn_urym_grpprl = 2131230989;
        public static final int guhmkdlk_cgmnnl_cfdwn_sr_nlsnm = 2131230820;
        public static final int guhmkdlk_cgmnnl_guhmkdlk_grpxfnsn = 2131230821;
        public static final int guhmkdlk_cgmnnl_hw_nlsnm = 2131230822;
        public static final int guhmkdlk_cgmnnl_hw_wnfnsn = 2131230823;
        public static final int hw_ghmw_pxq_sdsfn = 2131230826;
        public static final int killing_apps_cooldown_cpu;
        public static final int landing_page_common_complete_tip = 2131230842;
        /**
         * The six landing_page frequent_network, low_battery and mem_high fields are blank finals
         * with 2131230844 to 2131230849. landing_page_title_optimized (2131230871) is a literal,
         * while title_problem_found and title_suggestion (2131230872 and 2131230873) are not.
         */
        public static final int landing_page_frequent_network_app_tip;
        public static final int landing_page_frequent_network_func_tip;
        public static final int landing_page_low_battery_func;
        public static final int landing_page_low_battery_func_tip;
        public static final int landing_page_mem_high_func;
        public static final int landing_page_mem_high_func_tip;
        public static final int landing_page_title_optimized = 2131230871;
        public static final int landing_page_title_problem_found;
        public static final int landing_page_title_suggestion;
        public static final int landingpage_apps_des;
        public static final int landingpage_basharpdec_des;
        public static final int landingpage_header_title = 2131230876;
        public static final int lp_resolve_btn_txt = 2131230878;
        public static final int netflow_screenoff_btn;
        public static final int netflow_screenoff_title;
        public static final int new_res_page_ad_btn_default = 2131230996;
        public static final int new_res_page_battery_button = 2131230920;
        public static final int new_res_page_battery_content = 2131230921;
        public static final int new_res_page_battery_download_btn = 2131230922;
        public static final int new_res_page_battery_title = 2131230923;
        public static final int new_res_page_booster_button = 2131230924;
        public static final int new_res_page_booster_content = 2131230925;
        public static final int new_res_page_booster_download_btn = 2131230926;
        public static final int new_res_page_booster_title = 2131230927;
        /**
         * Three of the four new_res_page_flashlight fields get 2131230979 to 2131230981.
         * new_res_page_flashlight_title gets 2131230997, so the title cannot be reached by
         * counting on from the button.
         */
        public static final int new_res_page_flashlight_button;
        public static final int new_res_page_flashlight_button_download;
        public static final int new_res_page_flashlight_content;
        public static final int new_res_page_flashlight_title;
        public static final int no_process_optimized_result_msg;
        public static final int qhssnmj_dlvr_mnphdldlk_guhmkdlk_sdpn = 2131230933;
        public static final int qhssnmj_dlvr_mnphdldlk_wdcguhmkdlk_sdpn = 2131230934;
        public static final int rec_detail_btn = 2131230971;
        public static final int rec_detail_desc4 = 2131230972;
        public static final int rec_detail_desc5 = 2131230973;
        public static final int rec_ducaller = 2131230975;
        public static final int rec_ducaller_notify = 2131230974;
        public static final int result_page_apps_close_text = 2131230936;
        public static final int result_page_battery_extend_text = 2131230937;
        public static final int result_page_cpu_droped_text = 2131230938;
        public static final int result_page_cpu_temperature_text = 2131230939;
        public static final int result_page_mem_clean_text = 2131230940;
        public static final int result_page_problem_fixed_text = 2131230941;
        public static final int result_page_problem_text = 2131230942;
        public static final int running_apps_heatingup_cpu;
        public static final int scanning_cpu_title = 2131230944;
        public static final int total_cpu_content;
        public static final int total_cpu_title;
        public static final int total_memory_tickertext;

        static {
            // Assigns the String2 blank finals in alphabetical order. Since no assignment reads
            // another field, reordering them would not change any value.
            backgroundtask_title = 2131230733;
            battery_low_btn = 2131230736;
            battery_low_content = 2131230737;
            battery_low_tickertext = 2131230738;
            battery_low_title = 2131230739;
            battery_sharpdec_title = 2131230741;
            battery_sharpdec_title_red = 2131230742;
            cpu_cooler_message = 2131230763;
            cpu_cooler_right_icon_text = 2131230764;
            cpu_cooler_tickertext = 2131230765;
            cpu_cooling_result_card_msg = 2131230766;
            cpu_scanning_msg = 2131230793;
            cpu_temperature_state_normal_msg = 2131230795;
            cpu_temperature_state_overheated_msg = 2131230796;
            ds_ad_nonetwork_message = 2131230807;
            killing_apps_cooldown_cpu = 2131230837;
            landing_page_frequent_network_app_tip = 2131230844;
            landing_page_frequent_network_func_tip = 2131230845;
            landing_page_low_battery_func = 2131230846;
            landing_page_low_battery_func_tip = 2131230847;
            landing_page_mem_high_func = 2131230848;
            landing_page_mem_high_func_tip = 2131230849;
            landing_page_title_problem_found = 2131230872;
            landing_page_title_suggestion = 2131230873;
            landingpage_apps_des = 2131230874;
            landingpage_basharpdec_des = 2131230875;
            netflow_screenoff_btn = 2131230918;
            netflow_screenoff_title = 2131230919;
            new_res_page_flashlight_button = 2131230979;
            new_res_page_flashlight_button_download = 2131230980;
            new_res_page_flashlight_content = 2131230981;
            new_res_page_flashlight_title = 2131230997;
            no_process_optimized_result_msg = 2131230928;
            running_apps_heatingup_cpu = 2131230943;
            total_cpu_content = 2131230956;
            total_cpu_title = 2131230957;
            // The last String2 assignment; total_memory_tickertext gets 2131230958.
            total_memory_tickertext = 2131230958;
        }
    }

    /**
     * Each field holds only a single int that refers to a list; the list items themselves are not
     * stored in this class.
     */
    public static final class Array {
        public static final int process_white_list;
        public static final int system_white_list;

        static {
            // process_white_list and system_white_list get the consecutive values 2131296256 and
            // 2131296257.
            process_white_list = 2131296256;
            system_white_list = 2131296257;
        }
    }

    /**
     * Anim.fade_in and Anim.fade_out (2131034130 and 2131034131) share names with Id.fade_in and
     * Id.fade_out but hold different numbers, so the holder must be named when both are in scope.
     */
    public static final class Anim {
        public static final int access_finish_slide_arrow_fade_in;
        public static final int ad_content_in_bottom_anim;
        public static final int appicon_in_anim = 2131034117;
        public static final int appicon_layout_anim = 2131034118;
        public static final int appicon_out_anim;
        public static final int diagnostic_card_item_anim;
        public static final int fade_in = 2131034130;
        public static final int fade_out = 2131034131;
        public static final int inner_result_page_head_icon_in = 2131034135;
        public static final int lp_top_panel_circle_anim;
        /**
         * The new_result_page animations hold 2131034140 to 2131034145. ad_in, head_icon_in and
         * head_text_in are blank finals, while head_icon_bg, left_out and right_in are literals.
         */
        public static final int new_result_page_ad_in;
        public static final int new_result_page_head_icon_bg = 2131034141;
        public static final int new_result_page_head_icon_in;
        public static final int new_result_page_head_text_in;
        public static final int new_result_page_left_out = 2131034144;
        public static final int new_result_page_right_in = 2131034145;
        public static final int progress_rotate_cicle;
        public static final int slide_left_fade_out;
        public static final int vhwn_dl = 2131034152;
        public static final int vhwn_rys = 2131034153;

        static {
            // Sets the Anim blank finals. access_finish_slide_arrow_fade_in gets 2131034112, the
            // smallest number in Anim.
            access_finish_slide_arrow_fade_in = 2131034112;
            ad_content_in_bottom_anim = 2131034114;
            appicon_out_anim = 2131034119;
            diagnostic_card_item_anim = 2131034128;
            lp_top_panel_circle_anim = 2131034137;
            new_result_page_ad_in = 2131034140;
            new_result_page_head_icon_in = 2131034142;
            new_result_page_head_text_in = 2131034143;
            progress_rotate_cicle = 2131034147;
            // The final assignment; slide_left_fade_out gets 2131034151, after which every field
            // in Resources2's holders has its value once each holder is initialized.
            slide_left_fade_out = 2131034151;
        }
    }
}
