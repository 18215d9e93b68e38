/*
 * Supplies an ad result card: the view is the attached AdCard, or, when none was set, an empty
 * placeholder View whose creation is reported with the scene, error code 0x06 and position.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.View;

import com.duapps.resultcard.CardReport;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.adbase.AdCard;
import com.duapps.resultcard.card.CardHandler;

/**
 * AdView卡片
 */
public class AdResultCardView extends CardBuilder {

    /**
     * Must be assigned before createView; when it is still null the card renders as an empty View.
     */
    public AdCard adView;

    @Override
    public View createView(Activity context, CardHandler handler, int position, SceneType entranceType) {
        if (adView == null){
            view = new View(context);
            CardReport.Builder builder = new CardReport.Builder();
            builder.withScene(entranceType).withErrorCode(0x06).withPosition(position);
            builder.build().report("ds_rccrf");
        } else {
            view = adView;
        }
        return view;
    }
}
