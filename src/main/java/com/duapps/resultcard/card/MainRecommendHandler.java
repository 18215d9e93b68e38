/*
 * Handler for the main recommend card. It is available in every scene, reports under the
 * MAIN_RECOMMEND key, and on show only calls the base hook and casts the card.
 */
package com.duapps.resultcard.card;

import android.app.Activity;

import com.duapps.resultcard.CardType;
import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.ui.CardBuilder;
import com.duapps.resultcard.ui.ResultCardAdapter;
import com.duapps.resultcard.ui.SimpleRecommendCardBuilder;

/**
 * 主推荐卡片操作类
 */
public class MainRecommendHandler extends CardHandler {

    public MainRecommendHandler(SceneType scene) {
        super(scene);

    }

    @Override
    public CardViewType getType() {
        return CardViewType.MAIN_RECOMMEND;
    }

    @Override
    public void onCardShown(Activity activity, CardBuilder card, final ResultCardAdapter adapter, final int position) {
        super.onCardShown(activity, card, adapter, position);
        // Throws ClassCastException unless the card is a SimpleRecommendCardBuilder.
        SimpleRecommendCardBuilder recomendCard = (SimpleRecommendCardBuilder) card;

    }

    @Override
    public boolean isAvailable(SceneType scene) {
        return true;

    }

    @Override
    public String getCardKey() {
        return CardType.MAIN_RECOMMEND.key;
    }
}
