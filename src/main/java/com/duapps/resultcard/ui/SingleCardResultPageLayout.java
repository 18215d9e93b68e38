/*
 * Custom RelativeLayout for a single-card result page. It inflates its layout, binds the header,
 * caller-ID promotion and ad-unlock sections, and loads default styling from theme attributes into
 * a ResultPageOptions. Callers then use applyStyle to merge their options and choose a scene
 * section, addAdView to insert a styled ad card, setAdUnlockStatus to update the ad-unlock
 * controls, and setEntranceType before any caller-ID click. The style object is shared state read
 * at call time, so applyStyle should come before addAdView and setAdUnlockStatus when custom
 * styling matters.
 */
package com.duapps.resultcard.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.adunlock.AdUnlockStatus;
import com.duapps.report.GuideReporter;
import com.duapps.report.NoopReporter;
import com.duapps.resultcard.adbase.AdCard;
import com.duapps.resultcard.ui.ResultPage.ResultPageOptions;
import com.duapps.scene.Resources2;
import com.duapps.scene.SceneSdk;
import com.duapps.scene.SceneType;
import com.duapps.util.NetworkUtil;
import com.duapps.util.Preconditions;

/*
 *    新的结果页面布局
 */
public class SingleCardResultPageLayout extends RelativeLayout {

    /**
     * Package name of the promoted caller-ID app; it opens the install page and keys all saved
     * click data.
     */
    private static final String CALLER_ID_PKG_NAME = "com.whosthat.callerid";

    ViewGroup headContent;
    ViewGroup adLayout;
    ViewGroup commonTextLayout;
    public ImageView headBgImage;
    public ImageView resultIconBg;
    public ImageView resultIcon;
    public View ducallerContent;
    public ImageView ducallerIcon;
    public View adUnlockContent;
    private ImageView adUnlockIcon;
    private TextView ducallerTitle;
    private TextView ducallerDesc;
    private TextView ducallerInstallBtn;
    private TextView ducallerInstallNotify;
    private TextView adUnlockTitle;
    private TextView adUnlockDesc;
    private TextView adUnlockEnableBtn;
    private ImageView adUnlockSwitch;
    public boolean adClicked = false;

    /**
     * Header shape view; applyStyle puts a custom header background on it in the common section.
     */
    SpringRectView springRopeView;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 打开开锁屏弹出的Diagog
     */
    private Dialog unlockDialog;

    /**
     * ResultPage入口
     */
    private com.duapps.resultcard.SceneType entranceType;
    
    /**
     * Saved and reported with every caller-ID click as its entry.
     */
    private String placement;
    

    /**
     * Starts from theme defaults in the constructor and is overwritten field by field in
     * applyStyle.
     */
    private ResultPageOptions style;

    public SingleCardResultPageLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflation must come before bindViews, which looks up the children added here.
        inflate(context, Resources2.Layout.ds_result_card_view_new, this);
        bindViews(context);
        style = new ResultPageOptions();
        // Without an AttributeSet, these values come only from the context's theme, not from the
        // XML attributes passed in attrs.
        TypedArray array = context.obtainStyledAttributes(Resources2.Styleable.DS_CommonSingleResultCard);
        style.headerBg = array.getDrawable(Resources2.Styleable.DS_CommonSingleResultCard_ds_headerBg);
        // Color defaults are non-zero, so elsewhere a zero color is treated as unset and not
        // applied.
        style.headerTextColor = array.getColor(Resources2.Styleable.DS_CommonSingleResultCard_ds_headerTextColor, Color.WHITE);
        style.title = array.getString(Resources2.Styleable.DS_CommonSingleResultCard_ds_commonTextTitle);
        style.content = array.getString(Resources2.Styleable.DS_CommonSingleResultCard_ds_commonTextContent);

        style.adUnlockBtnBg = array.getDrawable(Resources2.Styleable.DS_CommonSingleResultCard_ds_adunlockBtnBg);
        style.adUnlockBtnTextColor = array.getColor(Resources2.Styleable.DS_CommonSingleResultCard_ds_adunlockBtnTextColor, getResources().getColor(Resources2.Color2.single_result_adunlock_btn_text));
        style.adUnlockTitleColor = array.getColor(Resources2.Styleable.DS_CommonSingleResultCard_ds_adunlockTitleTextColor, Color.WHITE);
        style.adUnlockDescColor = array.getColor(Resources2.Styleable.DS_CommonSingleResultCard_ds_adunlockDesTextColor, getResources().getColor(Resources2.Color2.single_result_adunlock_desc));
        Drawable drawableOn = array.getDrawable(Resources2.Styleable.DS_CommonSingleResultCard_ds_adunlockSwitchOn);
        Drawable drawableOff = array.getDrawable(Resources2.Styleable.DS_CommonSingleResultCard_ds_adunlockSwitchOff);
        // Both drawables are required; if either is missing, switchDrawables stays null and the
        // switch falls back to the built-in on/off drawables.
        if (drawableOn != null && drawableOff != null) {
            style.switchDrawables = new Pair<Drawable, Drawable>(drawableOn, drawableOff);
        }
        style.actionBtnBg = array.getDrawable(Resources2.Styleable.DS_CommonSingleResultCard_ds_adBtnBg);
        style.actionBtnTextColor = array.getColor(Resources2.Styleable.DS_CommonSingleResultCard_ds_adBtnTextColor, Color.WHITE);
        array.recycle();
    }

    /**
     * Must run after inflation. The listeners read entranceType, placement, style and unlockDialog
     * when clicked, not when bound.
     */
    private void bindViews(Context context) {
        headContent = findViewById(Resources2.Id.result_page_head_content);
        adLayout = findViewById(Resources2.Id.ad_layout);
        headBgImage = findViewById(Resources2.Id.single_res_page_head_bg);

        /*-------------------- SpringRope Animation start ----------------------*/
        springRopeView = findViewById(Resources2.Id.springRopeView);

        /*--------------------- Ducaller Content start -----------------------*/
        ducallerContent = findViewById(Resources2.Id.ducaller_content);
        ducallerIcon = findViewById(Resources2.Id.new_res_ducaller_icon);
        ducallerTitle = findViewById(Resources2.Id.new_res_ducaller_title);
        ducallerDesc = findViewById(Resources2.Id.new_res_ducaller_desc);
        ducallerInstallNotify = findViewById(Resources2.Id.ducaller_install_btn_notification);
        ducallerInstallBtn = findViewById(Resources2.Id.ducaller_install_btn);
        /*---------------------- Ducaller Content end ------------------------*/

        /*---------------------- AdUnlock Content start ------------------------*/
        adUnlockContent = findViewById(Resources2.Id.adunlock_content);
        adUnlockIcon = findViewById(Resources2.Id.new_res_adunlock_icon);
        adUnlockTitle = findViewById(Resources2.Id.new_res_adunlock_title);
        adUnlockDesc = findViewById(Resources2.Id.new_res_adunlock_desc);
        adUnlockEnableBtn = findViewById(Resources2.Id.adunlock_enable_btn);
        adUnlockSwitch = findViewById(Resources2.Id.adunlock_switch);
        /*---------------------- AdUnlock Content end ------------------------*/

        ducallerContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network the click does nothing. Otherwise it opens the install page,
                // records click time, entry, session id and entrance key under the package name,
                // then reports the click and a guide close. entranceType must be set first or
                // getKey throws.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    ResultPageUtils.jumpToInstall(getContext(), CALLER_ID_PKG_NAME, "duscene", "a");
                    ResultPageUtils.saveClickTime(context, CALLER_ID_PKG_NAME, System.currentTimeMillis());
                    ResultPageUtils.saveClickEntry(context,CALLER_ID_PKG_NAME,placement);
                    ResultPageUtils.saveClickSid(context, CALLER_ID_PKG_NAME, SceneSdk.getSid());
                    ResultPageUtils.saveClickSource(context, CALLER_ID_PKG_NAME, entranceType.getKey());
                    NoopReporter.reportClicked(context, CALLER_ID_PKG_NAME, SceneSdk.getSid(),placement);
                    GuideReporter.reportGuideClose(CALLER_ID_PKG_NAME, SceneSdk.getSid(), entranceType.getKey(),placement);
                }
            }
        });

        adUnlockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image follows the inverse of the current AUTO_KILL_APP lock state: the first
                // drawable when it is not locked, the second when locked. No status setter is
                // called here.
                boolean lock = !AdUnlockStatus.AUTO_KILL_APP.isLocked();
                Pair drawPair = null;
                if (style.switchDrawables != null) {
                    drawPair = style.switchDrawables;
                } else {
                    drawPair = new Pair<Drawable, Drawable>(getResources().getDrawable(Resources2.Drawable2.single_result_adunlock_switch_on), getResources().getDrawable(Resources2.Drawable2.single_result_adunlock_switch_off));
                }
                if (lock) {
                    adUnlockSwitch.setImageDrawable((Drawable) drawPair.first);
                } else {
                    adUnlockSwitch.setImageDrawable((Drawable) drawPair.second);
                }
            }
        });

        adUnlockEnableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog only if one exists and is not already open, so a second tap
                // does not call show again.
                if (unlockDialog != null && !unlockDialog.isShowing()) {
                    unlockDialog.show();
                }
            }
        });
    }

    /**
     * Throws on a null card. Overrides are applied only when set (non-null drawable, non-zero
     * color); otherwise the card keeps its own look. Every call adds another child to ad_layout,
     * so two calls show two cards.
     */
    public void addAdView(AdCard adCard) {
        Preconditions.checkNotNull(adCard);
        if (style.actionBtnBg != null) {
            adCard.setActionBtnBg(style.actionBtnBg);
        }
        if (style.actionBtnTextColor != 0) {
            adCard.setActionBtnTextColor(style.actionBtnTextColor);
        }
        ((RelativeLayout) findViewById(Resources2.Id.ad_layout)).addView(adCard);
    }

    /**
     * Copies every field from newStyle, nulls and zeros included, so fields that newStyle leaves
     * unset clear the theme defaults. A null newStyle keeps the current style but still lays out
     * the page from its extras.
     */
    public void applyStyle(ResultPageOptions newStyle) {
        if (newStyle != null) {
            style.headerBg = newStyle.headerBg;
            style.headerTextColor = newStyle.headerTextColor;
            style.adUnlockBtnBg = newStyle.adUnlockBtnBg;
            style.adUnlockBtnTextColor = newStyle.adUnlockBtnTextColor;
            style.adUnlockTitleColor = newStyle.adUnlockTitleColor;
            style.adUnlockDescColor = newStyle.adUnlockDescColor;
            style.switchDrawables = newStyle.switchDrawables;
            style.actionBtnBg = newStyle.actionBtnBg;
            style.actionBtnTextColor = newStyle.actionBtnTextColor;
            style.title = newStyle.title;
            style.content = newStyle.content;
            style.extras = newStyle.extras;
        }
        // This is com.duapps.scene.SceneType, a different type from the
        // com.duapps.resultcard.SceneType held in entranceType.
        SceneType sceneType = null;
        Bundle extras = style.extras;
        if (style.extras != null) {
            String sceneName = style.extras.getString("scene");
            if (!TextUtils.isEmpty(sceneName)) {
                // valueOf throws IllegalArgumentException for a name that is no constant; a
                // missing or empty "scene" falls through to the common section.
                sceneType = SceneType.valueOf(sceneName);
            }
        }
        // Common section: shows the generic header on the mountain background and applies the
        // header text color, header drawable, title and content only when each is set.
        if (sceneType == null){
            findViewById(Resources2.Id.common_content).setVisibility(View.VISIBLE);
            resultIconBg = findViewById(Resources2.Id.common_result_icon_bg);
            resultIcon = findViewById(Resources2.Id.common_result_icon);
            commonTextLayout = findViewById(Resources2.Id.com_common_text_layout);
            findViewById(Resources2.Id.single_res_page_head_bg).setBackgroundResource(Resources2.Drawable2.new_res_head_bg_moutain);
            if (style.headerTextColor != 0){
                ((TextView)findViewById(Resources2.Id.common_problem_text)).setTextColor(style.headerTextColor);
                ((TextView)findViewById(Resources2.Id.common_fixed_text)).setTextColor(style.headerTextColor);
            }
            if (style.headerBg != null) {
                springRopeView.setBackgroundDrawable(style.headerBg);
            }
            if (!TextUtils.isEmpty(style.title)){
                ((TextView)findViewById(Resources2.Id.common_problem_text)).setText(style.title);
            }
            if (!TextUtils.isEmpty(style.content)){
                ((TextView)findViewById(Resources2.Id.common_fixed_text)).setText(style.content);
            }
        } else {
            // Scene sections take the header background resource id from extras "bg"; a missing
            // key reads as 0, which clears the background.
            findViewById(Resources2.Id.single_res_page_head_bg).setBackgroundResource(extras.getInt("bg"));
            if (SceneType.BATTERY_LOW == sceneType) {
                resultIcon = findViewById(Resources2.Id.battery_result_icon);
                commonTextLayout = findViewById(Resources2.Id.battery_common_text_layout);
                // extend_time is divided by 60 with integer division before display, so 150 shows
                // as 2 and any value under 60 shows 0.
                findViewById(Resources2.Id.battery_extend_content).setVisibility(View.VISIBLE);
                ((TextView)findViewById(Resources2.Id.extend_count)).setText(extras.getInt("extend_time") / 60 + "");
            } else if (SceneType.BATTERY_SHARPDEC == sceneType || SceneType.BG_CPU_OVERLOAD == sceneType) {
                resultIcon = findViewById(Resources2.Id.apps_close_result_icon);
                commonTextLayout = findViewById(Resources2.Id.apps_close_common_text_layout);
                findViewById(Resources2.Id.apps_close_content).setVisibility(View.VISIBLE);
                ((TextView)findViewById(Resources2.Id.apps_count)).setText(extras.getInt("apps_count") + "");
            } else if (SceneType.NET_FREQUEN == sceneType) {
                resultIcon = findViewById(Resources2.Id.problem_result_icon);
                commonTextLayout = findViewById(Resources2.Id.problem_common_text_layout);
                findViewById(Resources2.Id.problem_fix_content).setVisibility(View.VISIBLE);
            } else if (SceneType.BG_MEM_OVERLOAD == sceneType) {
                resultIcon = findViewById(Resources2.Id.mem_result_icon);
                commonTextLayout = findViewById(Resources2.Id.mem_common_text_layout);
                findViewById(Resources2.Id.mem_clean_content).setVisibility(View.VISIBLE);
                ((TextView)findViewById(Resources2.Id.mem_count)).setText(extras.getLong("mem_count") + "");
            } else if(SceneType.CPU_COOLER == sceneType){
                resultIcon = findViewById(Resources2.Id.cool_result_icon);
                commonTextLayout = findViewById(Resources2.Id.cool_common_text_layout);
                findViewById(Resources2.Id.cpu_cool_content).setVisibility(View.VISIBLE);
                ((TextView)findViewById(Resources2.Id.dropd_count)).setText(extras.getInt("cool_count") + "");
            }else {
                // Any other scene shows the ad-unlock section and leaves resultIcon and
                // commonTextLayout as earlier calls set them (null on a first call).
                findViewById(Resources2.Id.adunlock_content).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置自动结束状态
     *
     * @param status
     */
    public void setAdUnlockStatus(AdUnlockStatus status) {
        adUnlockContent.setVisibility(View.VISIBLE);
        // Unlockable status closes an open dialog, hides the enable button and shows the switch;
        // otherwise the reverse. The switch image is the first drawable when locked and the second
        // when not. Colors and the button background are applied only when non-zero or non-null.
        boolean unlocked = status.isUnlockable();
        if (unlocked && unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
        adUnlockEnableBtn.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        adUnlockSwitch.setVisibility(unlocked ? View.VISIBLE : View.GONE);
        Pair drawPair = null;
        if (style.switchDrawables != null) {
            drawPair = style.switchDrawables;
        } else {
            drawPair = new Pair<Drawable, Drawable>(getResources().getDrawable(Resources2.Drawable2.single_result_adunlock_switch_on), getResources().getDrawable(Resources2.Drawable2.single_result_adunlock_switch_off));
        }
        if (status.isLocked()) {
            adUnlockSwitch.setImageDrawable((Drawable) drawPair.first);
        } else {
            adUnlockSwitch.setImageDrawable((Drawable) drawPair.second);
        }

        if (style.adUnlockTitleColor != 0) {
            adUnlockTitle.setTextColor(style.adUnlockTitleColor);
        }
        if (style.adUnlockDescColor != 0) {
            adUnlockDesc.setTextColor(style.adUnlockDescColor);
        }
        if (style.adUnlockBtnBg != null) {
            adUnlockEnableBtn.setBackgroundDrawable(style.adUnlockBtnBg);
        }
        if (style.adUnlockBtnTextColor != 0) {
            adUnlockEnableBtn.setTextColor(style.adUnlockBtnTextColor);
        }
    }

    /**
     * 设置ResultPage入口
     *
     * @param entrance
     */
    public void setEntranceType(com.duapps.resultcard.SceneType entrance) {
        // Read by the caller-ID click handler, which needs it before any click.
        this.entranceType = entrance;
    }
}
