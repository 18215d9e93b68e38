/*
 * ImageView subclass whose two constructors pass straight to ImageView's; it adds no behaviour of
 * its own.
 */
package com.miveza.frgecgmnnl.ad.extra;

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
