/*
 * Abstract FrameLayout base for clickable cards. onClick forwards every click to the subclass's
 * onCardClick, and refresh calls the overridable onRefresh hook, which does nothing by default.
 */
package com.miveza.frgecgmnnl.ad.extra;

import android.view.View;
import android.widget.FrameLayout;

public abstract class AdCardView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = AdCardView.class.getSimpleName();
    protected int cardType;
    /**
     * Guards the write of clickListener so that setDXClickListener can be called from any thread.
     */
    private Object lock = new Object();
    private CardClickListener clickListener;

    public void refresh() {
        onRefresh();
    }

    protected void onRefresh() {

    }

    public int getCardType() {
        return cardType;
    }

    public String getSourceType() {
        return "no";
    }

    @Override
    public void onClick(View v) {
        onCardClick(v);
    }

    protected abstract void onCardClick(View view);

    public void setDXClickListener(CardClickListener listener) {
        synchronized (lock) {
            this.clickListener = listener;
        }
    }

    protected AdCardView() {
        super(null);
    }
}
