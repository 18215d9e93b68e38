/*
 * Ad card that promotes one fixed app package and hides the icon, title, description and action
 * layout of its view. A click launches the app when it is installed, opens its install page when
 * there is network, and otherwise opens wireless settings with a toast. The chosen path goes into
 * networkState and is saved with the click time, session id and source, then reported. reportShown
 * sends the same networkState with the show events.
 */
package com.duapps.resultcard.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.report.GuideReporter;
import com.duapps.report.NoopReporter;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.adbase.AdCard;
import com.duapps.scene.R;
import com.duapps.scene.SceneSdk;
import com.duapps.util.AppUtils;
import com.duapps.util.NetworkUtil;

public class CallerIdAdCard extends AdCard {

    /**
     * Path label of the latest click: netop or non-netop when installed, netin or non-netin when
     * not. It is null until the first click, so a show report before any click carries null.
     */
    String networkState;
    private View contentView;
    private int adHeight;
    private int screenWidth;
    private TextView actionBtn;

    @Override
    protected void setupViews() {
        if (!viewsSetUp) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Height is the width divided by 1.9 and truncated, so 1080 px gives 568.
            adHeight = (int) (screenWidth / 1.9);
            // Inflating with this card as root returns the card itself, so contentView and this
            // search the same tree.
            contentView = inflate(context, R.layout.ds_inner_single_page_ad_layout, this);
            shimmerLayout = contentView.findViewById(R.id.ad_action_layout);
            actionButton = contentView.findViewById(R.id.ad_action_btn);
            shimmerLayout.setAutoStart(true);
            titleView = contentView.findViewById(R.id.ad_title);
            descView = findViewById(R.id.ad_desc);
            iconView = contentView.findViewById(R.id.ad_icon);
            // actionBtn and actionButton point to the same view.
            actionBtn = contentView.findViewById(R.id.ad_action_btn);
            bigImageView = contentView.findViewById(R.id.ad_image);
            iconView.setVisibility(GONE);
            titleView.setVisibility(GONE);
            descView.setVisibility(GONE);
            shimmerLayout.setVisibility(GONE);
            viewsSetUp = true;
        }
    }

    @Override
    protected void onItemClick(View v) {
        boolean installed = AppUtils.isPackageInstalled(context, "com.whosthat.callerid");
        boolean hasNetwork = NetworkUtil.isConnected(context);
        if (installed) {
            networkState = hasNetwork ? "netop" : "non-netop";
            ResultPageUtils.launchPackage(context, "com.whosthat.callerid");
        } else if (hasNetwork) {
            networkState = "netin";
            ResultPageUtils.jumpToInstall(getContext(), "com.whosthat.callerid", "duscene", "a");
        } else {
            networkState = "non-netin";
            ResultPageUtils.openWirelessSettings(context);
            Toast.makeText(context, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
        }
        // These saves run after every branch, so each click records the time in milliseconds, its
        // path label, the session id and the INNER_SINGLE key as source.
        ResultPageUtils.saveClickTime(context, "com.whosthat.callerid", System.currentTimeMillis());
        ResultPageUtils.saveClickEntry(context, "com.whosthat.callerid", networkState);
        ResultPageUtils.saveClickSid(context, "com.whosthat.callerid", SceneSdk.getSid());
        ResultPageUtils.saveClickSource(context, "com.whosthat.callerid", SceneType.INNER_SINGLE.getKey());
        NoopReporter.reportClicked(context, "com.whosthat.callerid", SceneSdk.getSid(), networkState);
        GuideReporter.reportGuideClose("com.whosthat.callerid",
                SceneSdk.getSid(), SceneType.INNER_SINGLE.getKey(), networkState);
    }

    public void setSource(String source) {
    }

    @Override
    protected void bindData() {
        setupViews();
    }

    public void reportShown() {
        NoopReporter.reportShown(context, "com.whosthat.callerid", SceneSdk.getSid(), networkState);
        GuideReporter.reportGuideShow("com.whosthat.callerid",
                SceneSdk.getSid(), SceneType.INNER_SINGLE.getKey(), networkState);
    }

    /**
     * Always true, so SingleCardFragment.buildContent calls reportShown at once rather than
     * setSource.
     */
    public boolean isImmediateReport() {
        return true;
    }

    protected CallerIdAdCard() {
        super(null, false, false);
    }
}
