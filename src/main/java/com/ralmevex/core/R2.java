/*
 * Holds only constants, grouped into nested static classes: int fields with fixed values, plus
 * three int arrays filled once when Styleable is initialized. There are no methods and no instance
 * state, so every caller shares the same values. Callers reach an entry by its qualified name,
 * such as R2.Id.pager. Each plain int field here is a compile-time constant, so javac copies its
 * value into the calling class; editing a number here has no effect on callers already compiled
 * until they are rebuilt.
 */
package com.ralmevex.core;

// Resource identifiers of this module.

public final class R2 {
    /**
     * Each nested class is static, so its fields are read without any R2 instance. It is final, so
     * no subclass can add or shadow entries. Field names are kept exactly as written, because
     * references bind by name when callers are compiled; renaming one breaks every source
     * reference to it.
     */
    public static final class Dimen2 {
        /**
         * Values in this group are not tied to declaration order, and each field stands alone. For
         * example, grpprl_sdpn_pdlysn_grpprl holds 2131230988 yet sits between fields holding
         * 2131230818 and 2131230819, and moving it changes nothing.
         */
        public static final int cbdxn_cnssdlk_wncgmdxsdrl = 2131230749;
        public static final int cgmnnl_frge_guhmkdlk_qrrcsnw_sdpn = 2131230751;
        public static final int dlvr_hmnh_cw_ghmw_sdsfn = 2131230804;
        public static final int dlvr_hmnh_qhssnmj_sdsfn = 2131230805;
        public static final int dlvr_hmnn_pnprmj_sdsfn = 2131230806;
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
        public static final int qhssnmj_dlvr_mnphdldlk_guhmkdlk_sdpn = 2131230933;
        public static final int qhssnmj_dlvr_mnphdldlk_wdcguhmkdlk_sdpn = 2131230934;
    }

    /**
     * Fields here are sorted by name, not by value. For example, ad_card_mpb_container
     * (2131427721), big_image_layout (2131427725) and btn_click (2131427723) appear in that order.
     * Adding an entry by value order instead only moves a line and leaves every value the same.
     */
    public static final class Id {
        /**
         * Java names are case-sensitive, so callers must write this field with a capital L. A
         * lowercase lock_screen_charging_image does not resolve to it.
         */
        public static final int Lock_screen_charging_image = 2131427672;
        public static final int ad_card_mpb_container = 2131427721;
        public static final int big_image_layout = 2131427725;
        public static final int btn_click = 2131427723;
        public static final int charge_clean_view = 2131427663;
        public static final int charge_setting_view = 2131427646;
        public static final int charge_view = 2131427644;
        public static final int charging_status_text_hint = 2131427661;
        public static final int digital_time_text_hours = 2131427490;
        public static final int digital_time_text_hours_lable = 2131427491;
        public static final int digital_time_text_minutes = 2131427492;
        public static final int digital_time_text_minutes_lable = 2131427493;
        public static final int google_ad = 2131427494;
        public static final int health_charge_slide_view = 2131427645;
        public static final int ic_applock_big_ad = 2131427728;
        public static final int ic_big_image = 2131427726;
        public static final int ic_big_image_bg = 2131427727;
        public static final int ic_screenlock_logo = 2131427729;
        public static final int ic_small = 2131427722;
        public static final int light = 2131427398;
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
        public static final int lock_screen_info_cycle = 2131427649;
        public static final int lock_screen_info_cycle_img = 2131427651;
        public static final int lock_screen_info_cycle_progress = 2131427650;
        public static final int lock_screen_info_cycle_text = 2131427652;
        public static final int lock_screen_info_cycle_title = 2131427653;
        public static final int lock_screen_info_first_cycle_view = 2131427654;
        public static final int lock_screen_info_second_cycle_view = 2131427655;
        public static final int lock_screen_info_third_cycle_view = 2131427656;
        public static final int lock_screen_label = 2131427671;
        public static final int lock_screen_week_day = 2131427660;
        public static final int lockscreen_settings = 2131427658;
        public static final int main_title = 2131427407;
        public static final int page_content = 2131427657;
        public static final int pager = 2131427676;
        public static final int screen_lock_ad_cover = 2131427669;
        public static final int screen_lock_ad_gradient = 2131427675;
        public static final int screen_lock_ad_item = 2131427668;
        public static final int setting_back = 2131427647;
        public static final int setting_switch = 2131427648;
        public static final int thin = 2131427399;
        public static final int tv_ad_desc = 2131427730;
        public static final int tv_ad_title = 2131427724;
    }

    /**
     * This group follows the same pattern as Dimen2. Its fields are compile-time int constants
     * that callers read by qualified name and copy into their own classes at compile time.
     */
    public static final class Drawable2 {
        public static final int cgmnnlfrge_chpff_dgrl_wnvhyfs = 2130837608;
        public static final int cgmnnlfrge_cphff_qsl_qk = 2130837609;
        public static final int cgmnnlfrge_qdk_dpk_qk = 2130837610;
        public static final int cgmnnlfrge_qdk_hw_dgrl = 2130837611;
        public static final int cgmnnlfrge_qdk_qk = 2130837612;
        public static final int cgmnnlfrge_qdk_qsl_qk = 2130837613;
        public static final int cgmnnlfrge_qdk_qsl_qk_xmncc = 2130837614;
        public static final int dg_hw_cgmnnlfrge_qdk = 2130837643;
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
        /**
         * This field's value, 2130837721, is higher than the value of the field declared after it
         * (2130837720). No code here relies on ordering, so the line order can change without
         * effect.
         */
        public static final int frgecgmnnl_pxqq_hw = 2130837721;
        public static final int frge_cgmnnlchznm_cnssdlk_qhge_gfngenw = 2130837720;
        public static final int hw_ghmw_pxq_qk = 2130837735;
        public static final int pxq_dgrl = 2130837796;
        public static final int pxq_hw = 2130837797;
    }

    /**
     * This class is a namespace separate from Dimen2. A simple name in one group never clashes
     * with a field in the other, because callers always qualify it as R2.Dimen.x or R2.Dimen2.x.
     */
    public static final class Dimen {
        public static final int cf_qdk_hw_phmkdl = 2131165488;
        public static final int cf_qdk_hw_xhwwdlk_urmdidsrl = 2131165489;
        public static final int cgmnnlfrge_ghmw_curmswnc_pdl_undkus = 2131165490;
        public static final int cgmnnlfrge_ghmw_curmswnc_phmkdl_fnvs = 2131165491;
        public static final int cgmnnlfrge_ghmw_dg_cdin = 2131165492;
        public static final int cgmnnlfrge_ghmw_dgrl_phmkdl_fnvs = 2131165493;
        public static final int cgmnnlfrge_ghmw_qsl_undkus = 2131165494;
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
        public static final int guhmkn_kydwn_cnssdlk_frge_undkus = 2131165272;
        public static final int guhmkn_mnphdl_sdpn_phmkdl_srx = 2131165412;
        public static final int hw_qsl_pdl_bdwsu = 2131165587;
        public static final int hw_qsl_pha_bdwsu = 2131165588;
    }

    /**
     * This group is another set of int constants with the same rules. Because every value is
     * inlined into callers at compile time, changing any of them requires rebuilding each class
     * that reads it.
     */
    public static final class Attr {
        public static final int frge_cgmnnl_cfdwn_fhjrys = 2130968643;
        public static final int frge_cgmnnl_cnssdlk_zdnb = 2130968644;
        public static final int frge_cgmnnl_dlvr_gjgfn_zdnb_fhjrys = 2130968645;
        public static final int frge_cgmnnl_dlvr_zdnb_hmnh_fhjrys = 2130968646;
        public static final int frge_cgmnnl_fhjrys = 2130968647;
        public static final int frge_cgmnnl_fhjrys_fnvs_sdpn = 2130968648;
        public static final int frge_cgmnnl_npxsj_fhjrys = 2130968649;
        public static final int frge_cgmnnl_vmhkpnls_shq_hgsdzdsj = 2130968650;
        public static final int frge_cgmnnl_wdkdshf_sdpn_wdcxfhj = 2130968651;
        public static final int vmkn_gkpllf_bwewcuv_cwxl_bwgavut = 2130968675;
        public static final int vmkn_gkpllf_vutmjc_vlzc_cwxl = 2130968676;
        public static final int z2_srrfqra_pxq_hw_ghmw = 2130968677;
        public static final int zdnb_cgmnnlfrge_qdk = 2130968678;
        public static final int zdnb_hp_cgmnnlfrge_dlcshff_qdk = 2130968679;
        public static final int zdnb_hp_cgmnnlfrge_grlsnls_qdk = 2130968680;
    }

    /**
     * Inside R2, and in any file that imports R2.Integer, the simple name Integer means this
     * nested class, not java.lang.Integer. Code there that needs the wrapper type must write
     * java.lang.Integer in full.
     */
    public static final class Integer {
        public static final int frge_cgmnnl_guhmkn_cshsyc = 2131361847;
        public static final int frge_cgmnnl_hw_kmhwdnls_cshms = 2131361848;
        public static final int frge_cgmnnl_hw_kmhwdnls_nlw = 2131361849;
        public static final int frge_cgmnnl_qhgekmrylw_kmhwdnls_cshms = 2131361850;
        public static final int frge_cgmnnl_qhgekmrylw_kmhwdnls_nlw = 2131361851;
        public static final int frge_cgmnnl_wdkdshf_sdpn_snas_grfrm = 2131361852;
        public static final int guhmkn_gymmnls_sdpn = 2131361857;
        public static final int guhmkn_gymmnls_whsn = 2131361858;
    }

    /**
     * This group holds just two constants and follows the same rules as the other int groups.
     */
    public static final class Anim {
        public static final int vhwn_dl = 2131034152;
        public static final int vhwn_rys = 2131034153;
    }

    /**
     * Each array here comes with index constants whose names share its prefix, and every index
     * falls inside that array's length. For example, SlideUnlockHintView_hintTextColor is 1 and so
     * picks 2130772056, the second element.
     */
    public static final class Styleable {
        /**
         * These array fields are blank finals, so the static block below must assign each one
         * exactly once. Omitting an assignment is a compile error. final fixes only the reference:
         * any caller can overwrite an element, and that change is seen by every other reader.
         */
        public static final int[] BatteryPercentView;
        /**
         * This index is 0 because BatteryPercentView has a single element, so 0 is its only valid
         * index.
         */
        public static final int BatteryPercentView_isNormalStyle = 0;
        public static final int[] SlideUnlockHintView;
        public static final int SlideUnlockHintView_hintText = 0;
        public static final int SlideUnlockHintView_hintTextColor = 1;
        public static final int SlideUnlockHintView_hintTextSize = 2;
        public static final int[] lsFontTextView;
        /**
         * The lsFontTextView indexes are declared by name, but their values follow array position.
         * lsFontType is 0 and picks 2130772092, while lsIsUseFontEver is 4 and picks 2130772096,
         * the last element.
         */
        public static final int lsFontTextView_lsAutoResize = 1;
        public static final int lsFontTextView_lsFontSize1 = 2;
        public static final int lsFontTextView_lsFontSize2 = 3;
        public static final int lsFontTextView_lsFontType = 0;
        public static final int lsFontTextView_lsIsUseFontEver = 4;

        static {
            BatteryPercentView = new int[] { 2130771971 };
            // Three elements match the index constants 0 through 2. Removing an element without
            // removing its index would make an index of 2 throw ArrayIndexOutOfBoundsException.
            SlideUnlockHintView = new int[] { 2130772055, 2130772056, 2130772057 };
            // Five elements cover the indexes 0 through 4. Adding an element means adding a
            // matching index constant, or callers have no named way to reach it.
            lsFontTextView = new int[] { 2130772092, 2130772093, 2130772094, 2130772095, 2130772096 };
        }
    }
}
