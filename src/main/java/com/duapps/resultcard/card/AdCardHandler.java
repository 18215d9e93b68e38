/*
 * Handles the ad card on the result page. Each time the card is shown, it copies the ad view's
 * source type and card type for reportEvent and installs a click listener. On the first show only,
 * it reports "sh", refreshes the ad view and counts one ad shown for the scene in CardPrefs.
 * onDestroy releases the ad view.
 */
package com.duapps.resultcard.card;

import android.app.Activity;

import com.duapps.resultcard.CardPrefs;
import com.duapps.resultcard.CardType;
import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.adbase.AdClickListener;
import com.duapps.resultcard.ui.AdResultCardView;
import com.duapps.resultcard.ui.CardBuilder;
import com.duapps.resultcard.ui.ResultCardAdapter;

/**
 * 广告卡片操作类
 */
public class AdCardHandler extends CardHandler {

    /**
     * Cleared on the first show that has a non-null ad view, so the show report and the count
     * happen once per handler.
     */
    private boolean firstShow = true;
    private AdResultCardView adCard;
    private int adCardType = -1;
    private String sourceType = "unknown";

    public AdCardHandler(SceneType scene) {
        super(scene);

    }

    @Override
    public CardViewType getType() {
        return CardViewType.AD;
    }

    @Override
    public void onCardShown(final Activity activity, CardBuilder card, final ResultCardAdapter adapter, final int position) {
        super.onCardShown(activity, card, adapter, position);
        // Throws ClassCastException unless the card is an AdResultCardView.
        adCard = (AdResultCardView) card;
        // 设置点击事件监听
        if (adCard.adView != null) {
            // Read before reportEvent below so the "sh" event carries the current adsrc and adview
            // values.
            sourceType = adCard.adView.getSourceType();
            adCardType = adCard.adView.getCardType();
            adCard.adView.setDXClickListener(new AdClickListener() {
            });
            if (firstShow) {
                firstShow = false;
                reportEvent("sh", position);
                adCard.adView.refresh();
                CardPrefs.addAdShown(activity, adapter.getScene().getKey(), 1);
            }
        }
    }

    @Override
    public boolean isAvailable(SceneType scene) {
        return true;
    }

    @Override
    public String getCardKey() {
        return CardType.AD.key;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adCard != null && adCard.adView != null) {
            // onDestroy releases the ad view, which clears its listener and calls the image
            // loader's stop().
            adCard.adView.release();
        }
    }

    public String getAdSourceType() {
        return sourceType;
    }

    public int getAdCardType() {
        return adCardType;
    }
}
