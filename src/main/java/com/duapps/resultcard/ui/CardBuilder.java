/*
 * Base for objects that inflate a card's view; subclasses store the root in view and return it
 * from createView.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.View;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.card.CardHandler;

public abstract class CardBuilder {
    public View view;

    public CardBuilder() {

    }

    protected abstract View createView(Activity activity, CardHandler data, int position, SceneType scene);
}
