/*
 * Shows a dialog with a fixed layout: title, body, two buttons and a divider. The constructor sets
 * the content view and then applies the windowed layout: it can be cancelled by an outside touch,
 * its blank area's height is limited, and its width is 90% of the display. Subclasses swap in
 * their own body with setBodyView and can hide the buttons. Every dismissal goes through
 * dismiss(), which notifies the dismiss listener. Key handling swallows the search key and can
 * consume the back key.
 */
package com.gartevel.play.energysaver.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartevel.play.energysaver.util.DisplayHelper;
import com.sc.powerbattery.R;

public class CommonDialog extends Dialog {
    public interface KeyListener {
        void onKey(int keyCode, KeyEvent event);
    }

    /**
     * 需要在消失的时候处理一些动作
     */
    public interface DismissListener {
        void onDismiss();
    }

    private boolean autoDismiss = true;

    public CommonDialog(Context context) {
        super(context,R.style.My_Intelligence_Dialog);
        setContentView(R.layout.common_dialog);

        // Must be set before applyLayout, because the windowed branch passes the context to
        // limitViewHeight.
        this.context = context;
        applyLayout(false);
    }
    
    /**
     * 根据不同类型的dialog进行ui布局
     */
    private void applyLayout(boolean isFullScreenDialog) {
        View layoutBlankArea = findViewById(R.id.common_dialog_blank_area);
        if (isFullScreenDialog) {
            getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            setCanceledOnTouchOutside(true);
            DisplayHelper.limitViewHeight(layoutBlankArea, context);
            LinearLayout layoutDialogWidth = findViewById(R.id.common_dialog_width);
            // Multiplies before dividing so integer maths keeps the precision; a 1080 px display
            // gives a 972 px wide dialog.
            int width = getWindow().getWindowManager().getDefaultDisplay().getWidth() * 9 / 10;
            LinearLayout.LayoutParams paramDialogWidth = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutDialogWidth.setLayoutParams(paramDialogWidth);
        }

        // 设置弹出框的关闭按钮
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 隐藏Title栏，去掉背景
     */
    public void hideTitle() {
        findViewById(R.id.title).setVisibility(View.GONE);
        // Resource id 0 clears the background entirely.
        findViewById(R.id.common_bkg).setBackgroundResource(0);
    }

    /**
     * 把身体视图添加到不滚动的内容区域，并隐藏默认的内容区域。
     *
     * @param bodyView 身体视图
     */
    protected void setBodyView(View bodyView) {
        // Hides the default body and its padding wrapper and shows the non-scrolling container;
        // each call adds another child, so call it once.
        ViewGroup scroll = findViewById(R.id.dialog_none_scroll_body);
        findViewById(R.id.dialog_body).setVisibility(View.GONE);
        findViewById(R.id.dialog_body_padding_left_right).setVisibility(View.GONE);
        scroll.setVisibility(View.VISIBLE);
        scroll.addView(bodyView);
    }

    /**
     * 隐藏掉按钮区域
     */
    protected void hideButtonPanel() {
        findViewById(R.id.button_panel).setVisibility(View.GONE);
    }


    @Override
    public void dismiss() {
        // The window is dismissed first, then the listener runs; button clicks reach it too, since
        // they call dismiss().
        super.dismiss();

        // 我们会在dismiss中处理一些应该在消失的时候处理的事情
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Search key events are reported as handled without being dispatched, so they never reach
        // the dialog's views.
        return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key listener sees every key-down but cannot change whether the event is consumed.
        if (keyListener != null) {
            keyListener.onKey(keyCode, event);
        }
        // When keyBackEnabled is true, back is consumed here and the dialog stays open; it starts
        // false, so back normally falls through to the default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK && keyBackEnabled)
                || super.onKeyDown(keyCode, event);
    }

    protected Context context;
    private KeyListener keyListener;
    private DismissListener dismissListener;
    private boolean keyBackEnabled;

    /**
     * Writes to the layout's own title view, not the window title.
     */
    @Override
    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.title)).setText(resId);
    }

    @Override
    public void show() {
        View right = findViewById(R.id.right_btn);
        View left = findViewById(R.id.left_btn);
        // The divider is shown only when both buttons are visible at show time; it is never hidden
        // again here.
        if (right != null && left != null && right.getVisibility() == View.VISIBLE &&
                left.getVisibility() == View.VISIBLE) {
            findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
        }

        super.show();
    }
}
