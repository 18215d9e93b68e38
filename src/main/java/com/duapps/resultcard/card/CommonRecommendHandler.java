/*
 * Handler for the common recommend card. It is available in every scene, reports under the
 * COMMON_RECOMMEND key, and on show only calls the base hook and casts the card.
 */
package com.duapps.resultcard.card;

import android.app.Activity;

import com.duapps.resultcard.CardType;
import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.ui.CardBuilder;
import com.duapps.resultcard.ui.RecommendCardBuilder;
import com.duapps.resultcard.ui.ResultCardAdapter;

public class CommonRecommendHandler extends CardHandler {


    public CommonRecommendHandler(SceneType scene) {
        super(scene);
    }

    @Override
    public CardViewType getType() {
        return CardViewType.COMMON_RECOMMEND;
    }

    @Override
    public void onCardShown(Activity activity, CardBuilder card, final ResultCardAdapter adapter, final int position) {
        super.onCardShown(activity, card, adapter, position);
        // Throws ClassCastException if the adapter passes any builder other than a
        // RecommendCardBuilder.
        RecommendCardBuilder recomendCard = (RecommendCardBuilder) card;
    }

    @Override
    public boolean isAvailable(SceneType scene) {
        return true;
    }

    @Override
    public String getCardKey() {
        return CardType.COMMON_RECOMMEND.key;
    }


}
