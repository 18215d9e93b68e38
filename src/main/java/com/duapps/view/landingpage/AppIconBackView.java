/*
 * A LinearLayout that shows the icons of a list of RunningTask objects in a GridView and can play
 * a staggered layout animation over them. init inflates the layout and prepares the shared icon
 * size, padding and animation controller. setAppIcons turns tasks into drawables for an inner
 * adapter that builds fixed-size ImageViews. playEntranceAnimation starts the prepared animation
 * and reports its end to a listener. onLayout re-positions a nested grid and text view when the
 * grid plus margins would overflow the view's height but one row of icons would still fit.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.scene.Resources2;
import com.duapps.scene.model.RunningTask;

import java.util.ArrayList;
import java.util.List;

public class AppIconBackView extends LinearLayout {
	
    private GridView gridView;
    private Context context;
	/**
	 * Icon edge in pixels (40 dp), used both as the adapter's cell size and in onLayout's check
	 * for whether a single row fits.
	 */
	private int iconSize;
	private int iconPadding;
	/**
	 * Built once in init and reused on every playEntranceAnimation call.
	 */
	private LayoutAnimationController layoutAnimation;
	
    public AppIconBackView(Context context) {
        super(context);
        init();
    }
	
    /**
     * Must run before any other method, since the grid, context, sizes and animation controller
     * are all set here.
     */
    private void init() {
        context = getContext();
        inflate(getContext(), Resources2.Layout.ds_landing_page_apps_run_back_view_layout, this);
        gridView = findViewById(Resources2.Id.backview_icon);
        gridView.setVerticalFadingEdgeEnabled(true);
        gridView.setFadingEdgeLength((int) getResources().getDimension(Resources2.Dimen.cpu_icon_list_fading_edge));
        iconSize = dpToPx(context, 40);
        iconPadding = dpToPx(context, 0);
        Animation animation = AnimationUtils.loadAnimation(context, Resources2.Anim.appicon_out_anim);
        // Keeps each icon in the animation's end state instead of snapping back when it finishes.
        animation.setFillAfter(true);
        layoutAnimation = new LayoutAnimationController(animation);
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Children start in index order, each 0.4 of the animation's duration after the previous
        // one.
        layoutAnimation.setDelay(0.4f);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5, where plain truncation would give 4.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The listener may be null; it is called once, when the whole layout animation ends.
     */
    public void playEntranceAnimation(final OnFinishListener listener) {
        gridView.setLayoutAnimation(layoutAnimation);
        gridView.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onFinished();
                }
                // Clearing the listener stops a later run of the grid's layout animation from
                // calling this listener again.
                gridView.setLayoutAnimationListener(null);
            }
        });
        // Posting defers the start to the UI thread's message queue, so children from a just-set
        // adapter can exist before the animation begins.
        gridView.post(new Runnable(){
            @Override
            public void run(){
                gridView.startLayoutAnimation();
            }
        });
    }

    /**
     * Produces one icon per task, in list order; an empty list gives an empty grid.
     */
    public void setAppIcons(List<RunningTask> tasks) {
        ArrayList<Drawable> icons = new ArrayList<Drawable>();
        for (int i = 0; i < tasks.size(); i++) {
            Drawable icon;
            try {
                icon = tasks.get(i).icon;
            } catch (Exception e) {
                // Reached when reading the icon throws, for example for a null list element; a
                // task whose icon field is null contributes null instead.
                icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
            icons.add(icon);

        }
        // A new adapter on every call replaces the previous icons.
        gridView.setAdapter(new AppIconAdapter(context, icons));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int height = getHeight();
        int gridviewHeight = gridView.getHeight();
        int margin_buttom = getResources().getDimensionPixelOffset(Resources2.Dimen.lp_backview_icon_margin_bottom);
        int margin_top = getResources().getDimensionPixelOffset(Resources2.Dimen.lp_backview_icon_margin_top);
        int buttom_panel_padding_tb = getResources().getDimensionPixelOffset(Resources2.Dimen.lp_buttom_panel_instruction_content_padding_top_bottom);
        //如果屏幕一行显示不下，并且gridview的总高度比父容器的高度高，则缩小gridview的高度，刚好显示一行
        if (gridviewHeight + margin_buttom + margin_top + buttom_panel_padding_tb > height
                && iconSize + margin_buttom + margin_top + buttom_panel_padding_tb <= height) {
            // Only direct LinearLayout children are scanned; within each, the last GridView and
            // last TextView found are used.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) view;
                    View gridView = null;
                    View textV = null;
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        if (linearLayout.getChildAt(j) instanceof GridView){
                            gridView = linearLayout.getChildAt(j);
                        }else if(linearLayout.getChildAt(j) instanceof TextView){
                            textV = linearLayout.getChildAt(j);
                        }
                    }
                    if (gridView == null || textV == null){
                        continue;
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                    // Children are placed in this view's own coordinates (0, 0 to width, height),
                    // not in l, t, r, b, which are its position in the parent.
                    int cardLeft = params.leftMargin;
                    int cardRight = getWidth() - params.rightMargin;
                    int cardTop = params.topMargin;
                    // With height 300, bottom margin 20 and padding 40, the grid ends at 240,
                    // leaving the text view the strip from 260 to 300.
                    int cardBottom = height - params.bottomMargin - buttom_panel_padding_tb;
                    gridView.layout(cardLeft, cardTop, cardRight, cardBottom);

                    params = (LinearLayout.LayoutParams) textV.getLayoutParams();
                    cardLeft = params.leftMargin;
                    cardRight = getWidth() - params.rightMargin;
                    // The text view takes the bottom strip kept free of the grid.
                    cardTop =  height - buttom_panel_padding_tb;
                    cardBottom = height;
                    textV.layout(cardLeft, cardTop, cardRight, cardBottom);
                }
            }
        }
    }

    /**
     * Notified when the entrance animation finishes.
     */
    public interface OnFinishListener {
        void onFinished();
    }

    /**
     * Inner, non-static class, so it reads the outer view's iconSize and iconPadding.
     */
    class AppIconAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Drawable> icons;

        public AppIconAdapter(Context context, ArrayList<Drawable> icons) {
            this.context = context;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iconImg = null;
            // A recycled view is cast straight to ImageView, which holds because this adapter only
            // ever creates ImageViews.
            if (convertView == null) {
                iconImg = new ImageView(context);
                // GridView children take AbsListView.LayoutParams, giving each cell an iconSize
                // square.
                iconImg.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
                iconImg.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            } else {
                iconImg = (ImageView) convertView;
            }
            iconImg.setImageDrawable(icons.get(position));

            return iconImg;
        }
    }


}
