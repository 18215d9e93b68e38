package com.gartevel.play.energysaver.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartevel.play.energysaver.AppResourceIds;
import com.sc.powerbattery.R;

/**
 * A screen's title bar: a left button, the title text and a right button with a red dot.
 */
public class MainTitle extends LinearLayout {

    private final ImageView leftButton;
    private final TextView titleText;
    private final View rightButtonLayout;
    private final ImageView rightButton;

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.main_title_view, this);
        leftButton = findViewById(R.id.main_left_button);
        titleText = findViewById(R.id.main_title_text);
        rightButtonLayout = findViewById(R.id.main_right_button_layout);
        rightButton = findViewById(R.id.main_right_button);
        // These attributes come from the XML tag. A title that is not set gives null text, which
        // shows as empty.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.MainTitle);
        titleText.setText(a.getText(AppResourceIds.StyleableAttrs.MainTitle_title_text));
        // An icon attribute that is not set reads as 0, which hides that button.
        setIcon(leftButton, a.getResourceId(AppResourceIds.StyleableAttrs.MainTitle_title_left_button_icon, 0));
        setIcon(rightButtonLayout, rightButton,
                a.getResourceId(AppResourceIds.StyleableAttrs.MainTitle_title_right_button_icon, 0));
        // The TypedArray must not be read after it is recycled, so all reads come first.
        a.recycle();
    }

    private static void setIcon(ImageView button, int resId) {
        setIcon(button, button, resId);
    }

    /**
     * With id 0 the container is hidden and the old image stays in place. For the right button
     * this hides the whole layout, red dot included.
     */
    private static void setIcon(View container, ImageView button, int resId) {
        if (resId != 0) {
            button.setImageResource(resId);
        }
        container.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    public void setLeftButtonIcon(int resId) {
        setIcon(leftButton, resId);
    }

    public void setLeftButtonOnclickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setRightButtonIcon(int resId) {
        setIcon(rightButtonLayout, rightButton, resId);
    }

    public void setRightButtonOnclickListener(OnClickListener listener) {
        // The listener is on the layout rather than the icon, so taps anywhere in the right area
        // count.
        rightButtonLayout.setOnClickListener(listener);
    }
}
