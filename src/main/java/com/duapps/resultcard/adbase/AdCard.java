/*
 * Base view for an ad card. The constructor stores the autoStart and clickable flags, then runs
 * initView, which rejects a null context and prepares the shared image loader and two sets of
 * display options. Subclasses build their views in setupViews, fill them in bindData and handle
 * clicks in onItemClick, and onClick forwards every click there. startEntryAnimation reveals the
 * icon, title, description and button container in a timed sequence. Two subclasses keep their
 * action button under R.id.ad_action_btn, so the button accessors look it up by id for them.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.duapps.resultcard.ui.AmInstallAdView;
import com.duapps.resultcard.ui.BatteryGuideAdView;
import com.duapps.resultcard.ui.ShimmerLJYFrameLayout;
import com.duapps.scene.R;

/**
 * 广告卡片类
 */
public abstract class AdCard extends FrameLayout implements View.OnClickListener {
    protected Context context;
    /**
     * Stays -1 unless a subclass assigns it. getCardType returns it unchanged, and AdCardHandler
     * puts it into reported events.
     */
    protected int cardType = -1;
    protected boolean autoStart = false;
    protected boolean viewsSetUp = false;
    protected boolean clickable = false;

    protected TextView titleView;
    protected TextView descView;
    protected TextView actionButton;

    protected ImageView bigImageView;
    protected ImageView iconView;
    protected ShimmerLJYFrameLayout shimmerLayout;
    // 图片缓存类
    protected ImageLoader imageLoader;
    // 相关配置类
    protected DisplayImageOptions imageOptions;
    protected DisplayImageOptions iconOptions;
    private AdClickListener clickListener;
    private final Object lock = new Object();

    public AdCard(Context context, boolean autoStart, boolean enable) {
        super(context, null);
        this.autoStart = autoStart;
        this.clickable = enable;
        // initView can be overridden and runs from this constructor, so an override runs before
        // any field initializers of the subclass.
        initView(context);
    }

    /**
     * 检查Context是否存在
     *
     * @param context Context实例
     */
    private void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Context is null");
        }
    }

    /**
     * 初始化View, 具体过程由子类决定
     */
    protected abstract void setupViews();


    /**
     * Uses iconView, titleView, descView and shimmerLayout without null checks, so a subclass must
     * assign them first. The offsets stagger the entry: with a delay of 100, the icon starts at
     * 100 ms, the title at 300 ms, the button container at 600 ms, and the description fades in
     * from 900 ms to 1200 ms.
     */
    public void startEntryAnimation(long delay) {
        iconView.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        descView.setVisibility(VISIBLE);
        shimmerLayout.setVisibility(VISIBLE);

        Animation icon = AnimationUtils.loadAnimation(context, R.anim.ad_content_in_bottom_anim);
        icon.setStartOffset(delay);
        iconView.startAnimation(icon);

        Animation title = AnimationUtils.loadAnimation(context, R.anim.ad_content_in_bottom_anim);
        title.setStartOffset(200 + delay);
        titleView.startAnimation(title);

        // Alpha is set to 0 first so the description stays hidden until its delayed fade begins.
        descView.setAlpha(0f);
        descView.animate().alpha(1f).setStartDelay(800 + delay).setDuration(300).start();

        Animation button = AnimationUtils.loadAnimation(context, R.anim.ad_content_in_bottom_anim);
        button.setStartOffset(500 + delay);
        shimmerLayout.startAnimation(button);
    }


    /**
     * 初始化Context、图片加载器和图片配置
     */
    protected void initView(Context context) {
        // Throws IllegalArgumentException on a null context before anything is stored.
        checkContext(context);
        this.context = context;
        imageLoader = com.adsdk.core.image.loader.ImageLoaderHelper.getInstance(this.context);

        // Icons show the default small icon while loading, for an empty URI and on failure.
        // RGB_565 drops alpha and uses two bytes per pixel, and images are cached on disk only,
        // not in memory.
        iconOptions = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.ds_ad_default_small_icon).
                showImageForEmptyUri(R.drawable.ds_ad_default_small_icon).
                showImageOnFail(R.drawable.ds_ad_default_small_icon).
                bitmapConfig(Bitmap.Config.RGB_565).
                decodingOptions(new BitmapFactory.Options()).
                cacheInMemory(false).
                cacheOnDisk(true).
                build();

        // Same decoding and caching as iconOptions, but with no placeholder images.
        imageOptions = new DisplayImageOptions.Builder().
                bitmapConfig(Bitmap.Config.RGB_565).
                decodingOptions(new BitmapFactory.Options()).
                cacheInMemory(false).
                cacheOnDisk(true).
                build();

    }

    /**
     * 点击事件回调
     *
     * @param view View对象
     */
    protected abstract void onItemClick(View view);

    /**
     * 绑定数据
     */
    protected abstract void bindData();

    public void refresh() {
        // Runs the onShown hook, which does nothing unless a subclass overrides it.
        onShown();
    }

    protected void onShown() {
    }

    /**
     * Clears the listener and calls the shared loader's stop(). The loader comes from getInstance, so
     * this call may affect other users of it.
     */
    public void release() {
        clickListener = null;
        imageLoader.stop();
    }

    /**
     * 获取卡片类型
     *
     * @return 返回整型的卡片类型
     */
    public int getCardType() {
        return cardType;
    }


    public View getFreeBtn() {
        // For BatteryGuideAdView and AmInstallAdView, the button is found by R.id.ad_action_btn;
        // every other subclass gets the actionButton field.
        return this instanceof BatteryGuideAdView || this instanceof AmInstallAdView ? findViewById(R.id.ad_action_btn) : actionButton;
    }

    public String getSourceType() {
        // The default source label is "no". AdCardHandler copies it into reports as adsrc.
        return "no";
    }

    @Override
    public void onClick(View v) {
        onItemClick(v);
    }

    public void setActionBtnBg(Drawable drawable) {
        if (this instanceof BatteryGuideAdView || this instanceof AmInstallAdView) {
            findViewById(R.id.ad_action_btn).setBackgroundDrawable(drawable);
        } else {
            actionButton.setBackgroundDrawable(drawable);
        }
    }

    public void setActionBtnTextColor(int color) {
        // Unlike setActionBtnBg and getFreeBtn, this always uses the actionButton field.
        actionButton.setTextColor(color);
    }

    public void setDXClickListener(AdClickListener listener) {
        synchronized (lock) {
            this.clickListener = listener;
        }
    }
}
