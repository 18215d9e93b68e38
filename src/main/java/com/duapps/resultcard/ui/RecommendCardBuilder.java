/*
 * Builds the recommend card by inflating its layout without a parent, keeping the root in view and
 * the inner content container in contentLayout for callers to fill.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.card.CardHandler;
import com.duapps.scene.R;

public class RecommendCardBuilder extends CardBuilder {

    public RelativeLayout contentLayout;

    @Override
    protected View createView(Activity activity, CardHandler data, int position, SceneType scene) {
        view = LayoutInflater.from(activity).inflate(R.layout.ds_recommend_card, null);
        contentLayout = view.findViewById(R.id.recommend_card_content);
        return view;
    }
}
