/*
 * Shows a full-page result for one scene, then an ad card below it. onViewCreated reads the scene
 * name from the style extras, adds the entrance type's ad card to a hidden ad layout and inflates
 * the scene header into headContent, so it must run before buildContent. buildContent reveals the
 * scene block with a scale-and-fade transition; when that ends the result icon fades out, the ad
 * layout fades in and the header texts slide toward the toolbar title. Page shows are reported
 * with network type and page key, and onStop reports time since the last resume.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.resultcard.adbase.AdCard;
import com.duapps.resultcard.adbase.CardFactory.AdCardStyle;
import com.duapps.scene.R;
import com.duapps.scene.SceneSdk;
import com.duapps.scene.SceneType;
import com.duapps.util.NetworkUtil;
import com.duapps.util.SceneLog;
import com.duapps.util.SceneReporter;
import com.gartevel.play.energysaver.ui.AnimationEndListener;
import com.transitionseverywhere.extra.Scale;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleCardFragment extends ResultPageFragment {

    RelativeLayout resultPage;
    RelativeLayout adLayout;
    FrameLayout headContent;

    /**
     * Scene block that buildContent reveals and isAvailable checks; it stays null until a scene
     * header is inflated.
     */
    View contentView;
    View iconView;
    /**
     * Texts moved by playEntryAnimation; fixedText is null for scenes with one text or when the
     * second text is hidden.
     */
    View commonText;
    View fixedText;
    AdCard adCard;

    Context context;
    SceneType sceneType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for the inflation and animation steps that run after the view exists.
        context = getActivity();
        return inflater.inflate(R.layout.ds_fragment_inner_single_page, container, false);
    }

    private void inflateSceneLayout(SceneType scene) {
        Bundle extras = style.extras;
        View targetLayout;
        // Reset first, because the battery and app-closing branches never set it and later steps
        // test it for null.
        fixedText = null;
        if (SceneType.BATTERY_LOW == scene) {
            // Inflating into headContent attaches the layout and returns headContent, so lookups
            // search the whole header. Scenes outside these branches inflate nothing and leave
            // contentView, iconView and commonText as they were.
            targetLayout = LayoutInflater.from(context).inflate(R.layout.ds_scene_battery_layout, headContent);
            contentView = targetLayout.findViewById(R.id.battery_extend_content);
            iconView = targetLayout.findViewById(R.id.battery_result_icon);
            // Counts are joined to an empty string because setText with an int reads it as a
            // resource id; extend_time is divided by 60 in integer math, so 150 shows 2.
            commonText = targetLayout.findViewById(R.id.battery_common_text_layout);
            ((TextView) targetLayout.findViewById(R.id.extend_count)).setText("" + extras.getInt("extend_time") / 60);

        } else if (SceneType.BATTERY_SHARPDEC == scene ||
                SceneType.BG_CPU_OVERLOAD == scene) {
            targetLayout = LayoutInflater.from(context).inflate(R.layout.ds_scene_apps_close_layout, headContent);
            contentView = targetLayout.findViewById(R.id.apps_close_content);
            iconView = targetLayout.findViewById(R.id.apps_close_result_icon);
            commonText = targetLayout.findViewById(R.id.apps_close_common_text_layout);

            ((TextView) targetLayout.findViewById(R.id.apps_count)).setText("" + extras.getInt("apps_count"));

        } else if (SceneType.NET_FREQUEN == scene) {
            targetLayout = LayoutInflater.from(context).inflate(R.layout.ds_scene_problem_fixed_layout, headContent);
            contentView = targetLayout.findViewById(R.id.problem_fix_content);
            iconView = targetLayout.findViewById(R.id.problem_result_icon);
            commonText = targetLayout.findViewById(R.id.problem_text);
            fixedText = targetLayout.findViewById(R.id.fixed_text);
        } else if (SceneType.BG_MEM_OVERLOAD == scene) {
            targetLayout = LayoutInflater.from(context).inflate(R.layout.ds_scene_mem_clean_layout, headContent);
            contentView = targetLayout.findViewById(R.id.mem_clean_content);
            iconView = targetLayout.findViewById(R.id.mem_result_icon);
            commonText = targetLayout.findViewById(R.id.mem_common_size);
            fixedText = targetLayout.findViewById(R.id.mem_common_content);
            ((TextView) targetLayout.findViewById(R.id.mem_count)).setText("" + extras.getLong("mem_count"));
        } else if (SceneType.CPU_COOLER == scene) {
            targetLayout = LayoutInflater.from(context).inflate(R.layout.ds_scene_cpu_cool_layout, headContent);
            contentView = targetLayout.findViewById(R.id.cpu_cool_content);
            iconView = targetLayout.findViewById(R.id.cool_result_icon);
            commonText = targetLayout.findViewById(R.id.cpu_temper_text);
            fixedText = targetLayout.findViewById(R.id.cpu_drop_text);

            TextView coolCount = targetLayout.findViewById(R.id.dropd_count);
            // A missing key reads as 0. A value of 0 or -1 swaps in a fixed message and drops the
            // second text; any other value keeps the drop text beside the count.
            int c = extras.getInt("cool_count");
            coolCount.setText("" + extras.getInt("cool_count"));
            /**
             * 需要根据结果改变显示项
             */
            if (c == 0) {
                ((TextView) commonText).setText(R.string.cpu_cooling_result_card_msg);
                fixedText.setVisibility(View.GONE);
                // Clearing the field, not just hiding the view, makes playEntryAnimation treat the
                // scene as having one text.
                fixedText = null;
            } else if (c == -1) {
                ((TextView) commonText).setText(R.string.no_process_optimized_result_msg);
                fixedText.setVisibility(View.GONE);
                fixedText = null;
            }
        }
    }

    long resumeTime;

    @Override
    public void onResume() {
        super.onResume();
        // Start of the interval that onStop reports.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Time since the last resume, reported only while the page is shown.
        long time = System.currentTimeMillis() - resumeTime;
        if (isAvailable()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("time", time);
                SceneReporter.getInstance(getActivity().getApplicationContext())
                        .reportEventData("ds_rpage_time", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves each header text from its screen position to a target near the toolbar title;
     * translation is target minus current position, so a text at x 300 with target 48 gets
     * translationX -252. The common text targets the title margins, the fixed text a spot right of
     * it past the title gap, with scene-specific tops.
     */
    private void playEntryAnimation() {
        SceneLog.logDebug("InnerFull", "begin playAnim");
        Resources resources = getResources();
        int toolBarTitleMarginLeft = resources.getDimensionPixelSize(R.dimen.inner_result_title_margin_left);
        int toolBarTitleMarginTop = resources.getDimensionPixelSize(R.dimen.inner_result_title_margin_top);
        int toolBarTitleMargin = resources.getDimensionPixelSize(R.dimen.inner_result_title_margin);

        int[] commonLoc = new int[2];
        int[] fixedLoc = new int[2];

        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        float commonTranslationX = 0;
        float commonTranslationY = 0;
        float fixedTranslationX = 0;
        float fixedTranslationY = 0;

        // target 1 is the common text, target 2 the fixed text
        int targetLeft1 = toolBarTitleMarginLeft;
        int targetTop1 = toolBarTitleMarginTop;
        commonText.getLocationOnScreen(commonLoc);
        if (fixedText != null) {
            fixedText.getLocationOnScreen(fixedLoc);
            int targetLeft2 = commonText.getWidth() + toolBarTitleMarginLeft + toolBarTitleMargin;
            int targetTop2 = toolBarTitleMarginTop;
            if (SceneType.BG_MEM_OVERLOAD == sceneType) {
                // The fixed text's bottom sits a quarter of its height above the common text's
                // bottom: common 60, margin 20, fixed 40 gives 60 + 20 - 50 = 30; the multiply
                // runs before the divide.
                targetTop2 = commonText.getHeight() + toolBarTitleMarginTop - fixedText.getHeight() * 5 / 4;
            } else if (SceneType.CPU_COOLER == sceneType) {
                // The CPU scene flips this, setting the common text's top from the fixed text's
                // height the same way.
                targetTop1 = fixedText.getHeight() + toolBarTitleMarginTop - commonText.getHeight() * 5 / 4;
                int fixedTextWidth = fixedText.getWidth();
                int commontextWidth = commonText.getWidth();
                // If both texts, the gap and a left margin on each side overflow the screen, the
                // fixed text is pinned to the right edge less the gap: screen 1080, both 500, gap
                // 16, margin 48 gives 1112 > 1080, so targetLeft2 is 564.
                if (fixedTextWidth + commontextWidth + toolBarTitleMargin + 2 * toolBarTitleMarginLeft >
                        screenWidth) {
                    targetLeft2 = screenWidth - toolBarTitleMargin - fixedText.getWidth();
                }
            } else if (SceneType.NET_FREQUEN == sceneType) {
                // The network scene puts both texts on one row, a common-text height below the top
                // margin.
                targetTop2 = commonText.getHeight() + toolBarTitleMarginTop;
                targetTop1 = targetTop2;
            }
            fixedTranslationX = (fixedLoc[0] - targetLeft2) * -1;
            fixedTranslationY = (fixedLoc[1] - targetTop2) * -1;
        } else if (SceneType.CPU_COOLER == sceneType) {
            // The CPU scene with one text drops it by its own height.
            targetTop1 += commonText.getHeight();
        }
        commonTranslationX = (commonLoc[0] - targetLeft1) * -1;
        commonTranslationY = (commonLoc[1] - targetTop1) * -1;

        // The overlay lets the texts move outside headContent's clip.
        resultPage.getOverlay().add(commonText);
        if (fixedText != null) {
            resultPage.getOverlay().add(fixedText);
        }
        // Both moves last 400 ms; the fixed text starts 50 ms later.
        commonText.animate().translationX(commonTranslationX).
                translationY(commonTranslationY).setDuration(400).start();
        if (null != fixedText) {
            fixedText.animate().translationX(fixedTranslationX).
                    translationY(fixedTranslationY).setDuration(400).setStartDelay(50).start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing or empty scene name throws, and valueOf throws for a name that is not a
        // SceneType constant.
        String sceneTypeStr = style.extras.getString("scene");
        if (TextUtils.isEmpty(sceneTypeStr)) {
            throw new RuntimeException("scene type missing");
        }
        sceneType = SceneType.valueOf(sceneTypeStr);
        resultPage = view.findViewById(R.id.result_page);
        headContent = view.findViewById(R.id.result_page_head_content);
        adLayout = view.findViewById(R.id.ad_layout);
        // The factory is looked up by the entrance type's key; the card is added now but stays
        // hidden until showAdLayout runs after the header animation.
        adCard = AdCardHelper.getCardFactory(metaData.entranceType.getKey()).createCard(AdCardStyle.SINGLE_FULL, metaData.entranceType);

        adLayout.addView(adCard);
        adLayout.setVisibility(View.GONE);
        // headContent must be found before this, since the scene header is inflated into it.
        inflateSceneLayout(sceneType);
    }


    private void showAdLayout() {
        adLayout.setVisibility(View.VISIBLE);
        // The ad layout fades in over 1500 ms while the card runs its own entry animation.
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(1500);
        adCard.startAnimation(aa);
        adCard.startEntryAnimation(1000);
    }

    /**
     * Sends network type and page key; a JSON error is only printed.
     */
    private void reportPageShow() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("net", NetworkUtil.getNetworkType(SceneSdk.getContext()));
            obj.put("scene", metaData.pageKey);
            SceneReporter.getInstance(SceneSdk.getContext()).reportEventData("ds_full_rpage_show", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    boolean isAvailable() {
        // The scene block is made visible by buildContent, so this is true once the page shows.
        return contentView != null && contentView.isShown();
    }

    @Override
    String getPageName() {
        return "single card";
    }

    @Override
    void buildContent() {
        // Scale from half size and fade run together over 1000 ms.
        TransitionSet set = new TransitionSet();
        set.addTransition(new Scale(0.5f));
        set.addTransition(new Fade());
        set.setDuration(1000L);
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        set.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                SceneLog.logDebug("InnerFull", "onTransitinEnd");
                // The icon fades out after a 200 ms delay over 100 ms; the animation keeps no end
                // state, so the listener then makes it INVISIBLE, keeping its layout space, before
                // showing the ad and moving the texts.
                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setStartOffset(200);
                aa.setDuration(100);
                aa.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iconView.setVisibility(View.INVISIBLE);
                        showAdLayout();
                        playEntryAnimation();
                    }
                });
                iconView.startAnimation(aa);
            }
        });
        // The transition must begin before the visibility change so that change is what gets
        // animated.
        TransitionManager.beginDelayedTransition(resultPage, set);
        contentView.setVisibility(View.VISIBLE);
        reportPageShow();
        // Install cards get the source label; caller-id cards report the show now when
        // isImmediateReport is true, otherwise they get the label.
        if (adCard instanceof AmInstallAdCard) {
            ((AmInstallAdCard) adCard).setSource("sh");
        } else if (adCard instanceof CallerIdAdCard) {
            if (((CallerIdAdCard) adCard).isImmediateReport()) {
                ((CallerIdAdCard) adCard).reportShown();
            } else {
                ((CallerIdAdCard) adCard).setSource("sh");
            }
        }
    }
}
