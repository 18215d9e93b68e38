/*
 * Result-page card that promotes a battery app. The constructor stores the entrance scene and
 * binds at once: setupViews inflates the layout a single time, and bindBatteryData fills it with
 * fixed battery artwork, text and button labels. Binding also chooses which of two packages to
 * save in CardPrefs as the next recommendation, picks a report source depending on whether the
 * battery package is installed, and records and reports the guide impression. onItemClick handles
 * a flashlight package by launching it, opening its store page or opening wireless settings.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.duapps.util.AppUtils;
import com.duapps.util.NetworkUtil;
import com.duapps.guide.GuideRecorder;
import com.duapps.report.GuideReporter;
import com.duapps.resultcard.CardPrefs;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.adbase.AdCard;
import com.duapps.resultcard.adbase.AdClickListener;
import com.duapps.scene.SceneSdk;

public class BatteryGuideAdView extends AdCard {

    private View rootView;
    private ImageView leftCornerView;
    private boolean useDuplay;
    private ImageView rightCornerView;
    /**
     * Its key is sent with the show report, so it must be set before bindData runs; the
     * constructor assigns it before calling bindData.
     */
    private SceneType entranceType;

    public BatteryGuideAdView(Context context, SceneType sceneType) {
        super(context, false, true);
        this.entranceType = sceneType;
        // Binding runs inside the constructor, so every view is filled as soon as the card is
        // built.
        bindData();
    }

    /**
     * A saved recommendation decides useDuplay; with none saved, useDuplay is true only when the
     * battery package is installed and the other package is not. At the end the opposite package
     * is saved, so the choice alternates: a saved other package gives true and then saves the
     * battery package, which gives false next time and saves the other package again.
     */
    private void bindBatteryData() {
        String recommendPkg = CardPrefs.getRecommendPkg(context);
        if (TextUtils.isEmpty(recommendPkg)) {
            if (AppUtils.isPackageInstalled(context, "com.dianxinos.dxbs") && !AppUtils.isPackageInstalled(context, "com.dianxinos.optimizer.duplay")) {
                useDuplay = true;
            } else {
                useDuplay = false;
            }
        } else {
            useDuplay = TextUtils.equals("com.dianxinos.optimizer.duplay", recommendPkg);
        }

        bigImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setActionBtnBg(getResources().getDrawable(com.duapps.scene.Resources2.Drawable2.single_result_guide_button));
        bigImageView.setImageResource(com.duapps.scene.Resources2.Drawable2.new_res_page_battery);
        iconView.setImageResource(com.duapps.scene.Resources2.Drawable2.new_res_page_icon_battery);
        titleView.setText(com.duapps.scene.Resources2.String2.new_res_page_flashlight_title);
        // The estimate is treated as seconds: for 5000, hours is 5000/3600 = 1 and minutes is
        // (5000 − 3600)/60 = 23.
        int hours = (int) (ResultPageUtils.estimateSavedPower(context.getContentResolver()) / 3600.0);
        int minutes = (int) ((ResultPageUtils.estimateSavedPower(context.getContentResolver()) - hours * 3600.0F) / 60.0);
        descView.setText(getResources().getString(com.duapps.scene.Resources2.String2.new_res_page_flashlight_content));
        String source;
        // With the battery package installed, the button gets the non-download label, the right
        // corner view is hidden and the op source is used; otherwise the download label and the in
        // source are used.
        if (AppUtils.isPackageInstalled(context, "com.dianxinos.dxbs")) {
            source = "duscenebatteryop";
            actionButton.setText(com.duapps.scene.Resources2.String2.new_res_page_flashlight_button);
            rootView.findViewById(com.duapps.scene.Resources2.Id.new_res_page_ad_right_corner).setVisibility(View.GONE);
        } else {
            source = "duscenebatteryin";
            actionButton.setText(com.duapps.scene.Resources2.String2.new_res_page_flashlight_button_download);
        }
        rootView.setOnClickListener(this);
        // The no-network toast is shown while binding, which happens during construction, not only
        // when the card is clicked.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, com.duapps.scene.Resources2.String2.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
        }
        // The impression is always recorded and reported against the battery package with the SDK
        // sid, whichever package useDuplay picked.
        GuideRecorder.record(context, "com.dianxinos.dxbs", SceneSdk.getSid(), source);
        GuideReporter.reportGuideShow("com.dianxinos.dxbs", SceneSdk.getSid(), entranceType.getKey(), source);
        CardPrefs.saveRecommendPkg(context, !useDuplay ? "com.dianxinos.optimizer.duplay" : "com.dianxinos.dxbs");
    }

    @Override
    protected void setupViews() {
        if (!viewsSetUp) {
            iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.duapps.scene.Resources2.Drawable2.ds_ad_default_small_icon).showImageForEmptyUri(com.duapps.scene.Resources2.Drawable2.ds_ad_default_small_icon).showImageOnFail(com.duapps.scene.Resources2.Drawable2.ds_ad_default_small_icon).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options()).cacheInMemory(false).cacheOnDisk(true).build();
            rootView = inflate(context, com.duapps.scene.Resources2.Layout.ds_ad_new_result_page, this);
            shimmerLayout = rootView.findViewById(com.duapps.scene.Resources2.Id.shimmer_container);
            shimmerLayout.setAutoStart(true);
            bigImageView = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_list_item_image);
            iconView = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_listitem_icon);
            titleView = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_listitem_name);
            descView = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_listitem_des);
            actionButton = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_listitem_free_btn);
            // The corner views are looked up on the card itself; this finds them because rootView
            // is this same card.
            leftCornerView = findViewById(com.duapps.scene.Resources2.Id.new_res_page_ad_left_corner);
            rightCornerView = findViewById(com.duapps.scene.Resources2.Id.new_res_page_ad_right_corner);
            viewsSetUp = true;
        }
    }

    public void setTitle(final String title) {
    }

    @Override
    protected void onItemClick(View view) {
        // An installed flashlight app is launched. Otherwise, with a network, its store page
        // opens; buildMarketUrl ignores the duscene and a arguments. With no network, wireless
        // settings open and a toast explains why.
        boolean flashInstalled = AppUtils.isPackageInstalled(context, "com.xxoxx.play.flashlight");
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (flashInstalled) {
            ResultPageUtils.launchPackage(context, "com.xxoxx.play.flashlight");
        } else if (networkAvailable) {
            ResultPageUtils.jumpToInstall(getContext(), "com.xxoxx.play.flashlight", "duscene", "a");
        } else {
            ResultPageUtils.openWirelessSettings(context);

            Toast.makeText(context, com.duapps.scene.Resources2.String2.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
        }
    }

    private AdClickListener listener = new AdClickListener() {

    };

    @Override
    protected void bindData() {
        // Views must exist before bindBatteryData dereferences bigImageView and the other fields.
        setupViews();
        bindBatteryData();
    }
}
