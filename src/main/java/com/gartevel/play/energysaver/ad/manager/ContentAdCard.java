/*
 * A card whose click hook does nothing and that exposes its RelativeLayout content field through a
 * getter.
 */
package com.gartevel.play.energysaver.ad.manager;

import android.view.View;
import android.widget.RelativeLayout;

public class ContentAdCard extends CardAdView {
    private static final String TAG = ContentAdCard.class.getSimpleName();

    private RelativeLayout content;

    @Override
    protected void onCardClick(View view) {

    }

    public RelativeLayout getContent() {
        return content;
    }

}
