/*
 * Shows a grid of running-task icons and plays a staggered layout animation over them. init
 * inflates the layout into this view, finds the grid, reads the icon size and builds the layout
 * animation. setAppsIcons wraps the task list in an adapter that turns each entry into a square
 * ImageView of iconSize. playEntryAnimation attaches the animation and starts it after a fixed
 * delay. The inner adapter reads the outer view's context and iconSize fields.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.scene.Resources2;
import com.duapps.scene.model.RunningTask;

import java.util.List;

public class AppIconListView extends LinearLayout{

    private GridView gridView;
    private Context context;
    private AppIconAdapter iconAdapter;
    private Animation outAnimation;
    private int iconSize;
    private LayoutAnimationController layoutAnimation;
    private List<RunningTask> appIcons;

    public AppIconListView(Context context) {
        super(context);
        init();
    }

    public AppIconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates into this view itself and looks up the grid, so a view built from code has it too
     * (onFinishInflate runs only for views inflated from a layout).
     */
    private void init(){
        context = getContext();
        inflate(getContext(), Resources2.Layout.ds_appicon_layout, this);
        gridView = findViewById(Resources2.Id.appicon_grid);
        iconSize = getResources().getDimensionPixelOffset(Resources2.Dimen.runapp_iconshow_size);

        outAnimation = AnimationUtils.loadAnimation(context, Resources2.Anim.appicon_out_anim);
        // Fill-after keeps every icon in the animation's end state once it finishes, instead of
        // snapping back.
        outAnimation.setFillAfter(true);

        layoutAnimation = new LayoutAnimationController(outAnimation);
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // The delay is a fraction of the animation's duration, so each child starts 40% of a
        // duration after the one before it, in normal child order.
        layoutAnimation.setDelay(0.4f);
    }

    /**
     * The listener receives the grid's layout-animation callbacks, so callers learn when the whole
     * staggered sequence ends.
     */
    public void playEntryAnimation(Animation.AnimationListener listener){
        gridView.setLayoutAnimation(layoutAnimation);
        gridView.setLayoutAnimationListener(listener);
        // Posted on the grid's queue to start 1500 ms later; the animation only runs if the grid
        // is still attached then.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.startLayoutAnimation();
            }
        }, 1500);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Repeats the lookups from init for instances inflated from XML; both point at the same
        // child, so the result is the same.
        gridView = findViewById(Resources2.Id.appicon_grid);
        iconSize = getResources().getDimensionPixelOffset(Resources2.Dimen.runapp_iconshow_size);
    }

    public void setAppsIcons(List<RunningTask> appIcons){
        // The adapter keeps this same list object, so later edits to the list are not announced to
        // the grid; call this method again to refresh.
        this.appIcons = appIcons;
        iconAdapter = new AppIconAdapter(this.appIcons);
        gridView.setAdapter(iconAdapter);
    }

    class AppIconAdapter extends BaseAdapter {

        private List<RunningTask> apps;

        public AppIconAdapter(List<RunningTask> apps){
            this.apps = apps;
        }

        @Override
        public int getCount() {
            // A null list passed to setAppsIcons throws here when the grid asks for its count.
            return apps.size();
        }

        @Override
        public Object getItem(int i) {
            return apps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            ImageView icon;
            // Layout params are set only on new views; a recycled convertView already carries the
            // iconSize by iconSize params.
            if(convertView == null){
                icon = new ImageView(context);
                icon.setLayoutParams(new GridView.LayoutParams(iconSize, iconSize));
            }else {
                icon = (ImageView)convertView;
            }
            icon.setImageDrawable(apps.get(i).icon);
            return icon;
        }
    }
}
