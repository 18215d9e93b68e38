/*
 * Links each card kind to the CardBuilder class that draws it, and builds a fresh instance of that
 * class by reflection on each createView call.
 */
package com.duapps.resultcard;

import com.duapps.resultcard.ui.AdResultCardView;
import com.duapps.resultcard.ui.AdUnlockCardView;
import com.duapps.resultcard.ui.CardBuilder;
import com.duapps.resultcard.ui.RecommendCardBuilder;
import com.duapps.resultcard.ui.SimpleRecommendCardBuilder;

public enum CardViewType {
    AD(AdResultCardView.class),
    ADUNLOCK(AdUnlockCardView.class),
    MAIN_RECOMMEND(SimpleRecommendCardBuilder.class),
    COMMON_RECOMMEND(RecommendCardBuilder.class);

    Class<? extends CardBuilder> viewClass;

    CardViewType(Class<? extends CardBuilder> viewClass) {
        this.viewClass = viewClass;
    }

    /**
     * Needs an accessible no-argument constructor. If instantiation or access fails, the stack
     * trace is printed and null is returned, so callers must check for null.
     */
    public CardBuilder createView() {
        try {
            return viewClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
