/*
 * Builds a recommend card from the same layout as RecommendCardBuilder but keeps only the root
 * view, not the content container.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.card.CardHandler;
import com.duapps.scene.R;

public class SimpleRecommendCardBuilder extends CardBuilder {

    @Override
    protected View createView(Activity activity, CardHandler data, int position, SceneType scene) {
        view = LayoutInflater.from(activity).inflate(R.layout.ds_recommend_card, null);
        return view;
    }
}
