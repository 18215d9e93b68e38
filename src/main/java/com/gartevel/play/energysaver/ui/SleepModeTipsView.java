/*
 * Inflates the sleep-mode tips layout into this LinearLayout and reports taps on its guide text to
 * an optional close listener. The view does not hide itself, so the listener must remove or hide
 * it.
 */
package com.gartevel.play.energysaver.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sc.powerbattery.R;

public class SleepModeTipsView extends LinearLayout {
    public interface CloseListener {
        public void onClose();
    }

    private CloseListener closeListener;

    public SleepModeTipsView(Context context, LayoutInflater inflater) {
        super(context);

        // Passing this as the root attaches the inflated content here, and the root returned is
        // this view.
        View root = inflater.inflate(R.layout.sleepmode_top_tips_guide, this);
        root.findViewById(R.id.guide_text).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void setCloseListener(CloseListener l) {
        this.closeListener = l;
    }
}
