package com.miveza.frgecgmnnl.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

/**
 * 所有Fragment的父类
 */

public class LazyFragment extends Fragment {

    /**
     * Set from the Activity passed into onAttach, after super.onAttach has run.
     */
    protected Activity activity;

    /**
     * view 根视图，用于缓存用已经加载了的控件
     */
    protected View rootView = null;

    public boolean isLazyEnabled() {
        return false;
    }

    /**
     * Changed only by dispatchVisible and dispatchInvisible; onResume and onPause read it to
     * replay the matching callback.
     */
    private boolean visible = false;

    public void dispatchVisible() {
        visible = true;
        onVisible();
    }

    public void onVisible() {

    }

    public void dispatchInvisible() {
        visible = false;
        onInvisible();
    }

    public void onInvisible() {

    }

    public void onCreateLazy() {

    }

    public void onDestroyLazy() {

    }

    public boolean isPageVisible() {
        return visible;
    }

    /**
     * View查找
     */
    protected View findView(int id) {
        // Returns null until a subclass assigns rootView.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume(), and fires nothing unless dispatchVisible was the last dispatch.
        if (visible) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible) {
            onInvisible();
        }
    }
}
