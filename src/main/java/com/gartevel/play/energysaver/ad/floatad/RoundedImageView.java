/*
 * An ImageView subclass that passes its plain and layout-inflation constructors straight to
 * ImageView and adds no behavior.
 */
package com.gartevel.play.energysaver.ad.floatad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
  public RoundedImageView(Context context) {
      super(context);
  }

  public RoundedImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
  }
}
