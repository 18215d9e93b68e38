/*
 * Abstract base for ad cards. View clicks arrive at onClick and go to the subclass's onCardClick,
 * refresh runs the overridable onRefresh hook, and the click listener is stored under a private
 * lock.
 */
package com.gartevel.play.energysaver.ad.manager;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Base class for cards.
 */
public abstract class CardAdView extends FrameLayout implements View.OnClickListener {
  
  protected int cardType;
  private AdClickListener clickListener;
  private Object lock = new Object();
  
  protected CardAdView() {
    super(null);
  }

  protected abstract void onCardClick(View view);
  
  /**
   * Empty by default, so refresh does nothing unless a subclass overrides this.
   */
  protected void onRefresh(){};

  public void refresh() {
    onRefresh();
  }

  public int getCardType() {
    return cardType;
  }
  
  public String getSourceType() {
    return "no";
  }

  @Override
  public void onClick(View view) {
    
    onCardClick(view);
    
  }
  
  public void setDXClickListener(AdClickListener listener) {
    synchronized (lock) {
      this.clickListener = listener;
    }
  }
  
}
