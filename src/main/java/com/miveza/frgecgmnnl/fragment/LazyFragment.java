package com.miveza.frgecgmnnl.fragment;

import a.a.a.a.f;

import android.app.Activity;
import android.view.View;

/**
 * 所有Fragment的父类
 */

public class LazyFragment extends f {

    /**
     * Set from the Activity passed into the a override, after super.a has run.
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
     * Changed only by dispatchVisible and dispatchInvisible; the i and j overrides read it to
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

    public boolean isVisible() {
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
    public void a(Activity activity) {
        super.a(activity);
        this.activity = activity;
    }

    @Override
    public void i() {
        super.i();
        // Runs after super.i(), and fires nothing unless dispatchVisible was the last dispatch.
        if (visible) {
            onVisible();
        }
    }

    @Override
    public void j() {
        super.j();
        if (visible) {
            onInvisible();
        }
    }
}
