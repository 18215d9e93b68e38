/*
 * Ad card that inflates an install-style layout into itself on first setup, wires its title, icon,
 * description, action button, big image and shimmer container into the AdCard fields, and sets
 * icon loading to show a default small icon and cache on disk only. bindData runs setupViews first
 * and then, while clickListenerSet is false, calls refresh and registers adListener through
 * setDXClickListener.
 */
package com.duapps.resultcard.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.duapps.resultcard.adbase.AdCard;
import com.duapps.resultcard.adbase.AdClickListener;

/**
 * Install ad card. Views are inflated once, guarded by the viewsSetUp flag, and cardType is set to 1
 * on that first setup.
 */
public class AmInstallAdView extends AdCard {

    
    /**
     * inflate is called with this card as the root, so the layout is attached to the card and the
     * card itself is returned; the child lookups below therefore search the card's own tree.
     */
    private View rootView;

    @Override
    protected void setupViews() {
        // viewsSetUp is the "already inflated" flag, so repeated bindData calls do not
        // inflate the layout twice.
        if (!viewsSetUp) { 
            // The default small icon is shown while loading, for an empty URI and on failure;
            // bitmaps decode as RGB_565 and are cached on disk but not in memory.
            iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.duapps.scene.Resources2.Drawable2.ds_ad_default_small_icon).showImageForEmptyUri(com.duapps.scene.Resources2.Drawable2.ds_ad_default_small_icon)
                    .showImageOnFail(com.duapps.scene.Resources2.Drawable2.ds_ad_default_small_icon).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options()).cacheInMemory(false).cacheOnDisk(true).build();
            rootView = inflate(context, com.duapps.scene.Resources2.Layout.ds_ad_am_install_new_res, this);
            titleView = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_listitem_name);
            iconView = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_listitem_icon);
            descView = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_listitem_des);
            actionButton = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_listitem_free_btn);
            bigImageView = rootView.findViewById(com.duapps.scene.Resources2.Id.toolbox_normal_list_item_image);

            shimmerLayout = rootView.findViewById(com.duapps.scene.Resources2.Id.shimmer_container);
            // Auto start can only be set after the lookup, because shimmerLayout is not assigned
            // until then.
            shimmerLayout.setAutoStart(true);
            viewsSetUp = true;
            cardType = 1;
        }
    }

    public void setTitle(String title) {
    }

    @Override
    protected void onItemClick(View view) {
    }

    private AdClickListener adListener;
    private boolean clickListenerSet;

    @Override
    protected void bindData() {
        // Setup must come first so that refresh and the listener registration find the view fields
        // already assigned.
        setupViews();

        if (!clickListenerSet) {
            refresh();
            setDXClickListener(adListener);
        }
    }

    protected AmInstallAdView() {
        super(null, false, false);
    }
}
