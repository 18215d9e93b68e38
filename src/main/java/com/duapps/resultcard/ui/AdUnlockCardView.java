/*
 * Builds the ad-unlock card by inflating its layout. It exposes the icon, title, description,
 * action button, content layout and switch button as public fields, so callers can fill them and
 * attach listeners once createView has returned.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.card.CardHandler;
import com.duapps.scene.Resources2;

/**
 * 广告卡
 *
 */
public class AdUnlockCardView extends CardBuilder {
    /**
     * These fields stay null until createView runs, and each later call rebinds them to the
     * freshly inflated view.
     */
    public ImageView icon;
    public TextView title;
    public TextView desc;
    public TextView actionBtn;
    public RelativeLayout contentLayout;
    public ImageButton switchBtn;

    @Override
    public View createView(Activity context, CardHandler handler, int position,
                           SceneType entranceType) {
        // With a null parent, the inflated root's XML layout parameters are not applied until a
        // caller adds the view to a container.
        view = LayoutInflater.from(context).inflate(Resources2.Layout.ds_adunlock_card, null);
        icon = view.findViewById(Resources2.Id.recommend_icon);
        title = view.findViewById(Resources2.Id.ad_item_title);
        desc = view.findViewById(Resources2.Id.ad_item_desc);
        actionBtn = view.findViewById(Resources2.Id.ad_card_action_btn);
        contentLayout = view.findViewById(Resources2.Id.adunlock_card_content);
        switchBtn = view.findViewById(Resources2.Id.adunlock_switch);
        return view;
    }
}
