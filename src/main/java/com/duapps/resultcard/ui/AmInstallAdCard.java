/*
 * Ad card with an install-style layout. setupViews inflates it into the card and fills the view
 * fields inherited from AdCard, and bindData then refreshes the card and attaches the click
 * listener.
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
import com.duapps.scene.R;

public class AmInstallAdCard extends AdCard {

    private View rootView;
    private AdClickListener adListener;
    private boolean initialized;

    @Override
    protected void setupViews() {
        // The viewsSetUp flag marks that views are set up, so repeat setupViews calls skip
        // inflation.
        if (!viewsSetUp) {
            // The same small default icon shows while loading, for an empty URI and on failure;
            // RGB_565 takes 2 bytes per pixel instead of 4, and images are cached on disk but not
            // in memory.
            iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ds_ad_default_small_icon).showImageForEmptyUri(R.drawable.ds_ad_default_small_icon)
                    .showImageOnFail(R.drawable.ds_ad_default_small_icon).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options())
                    .cacheInMemory(false).cacheOnDisk(true).build();
            // Inflating with this card as root attaches the layout to the card, so every lookup
            // below finds children of this card.
            rootView = inflate(context, R.layout.ds_inner_single_page_ad_am_install_layout, this);
            titleView = rootView.findViewById(R.id.toolbox_normal_listitem_name);
            iconView = rootView.findViewById(R.id.toolbox_normal_listitem_icon);
            descView = rootView.findViewById(R.id.toolbox_normal_listitem_des);
            actionButton = rootView.findViewById(R.id.toolbox_normal_listitem_free_btn);
            bigImageView = rootView.findViewById(R.id.toolbox_normal_list_item_image);
            shimmerLayout = rootView.findViewById(R.id.shimmer_container);
            shimmerLayout.setAutoStart(true);
            viewsSetUp = true;
            cardType = 1;
        }
    }

    @Override
    protected void onItemClick(View v) {

    }

    public void setSource(String source) {

    }

    @Override
    protected void bindData() {
        // Views must exist before refresh fills them, so setup runs first; after the first call it
        // does nothing. While initialized is false, each bind repeats the refresh and the listener
        // attachment.
        setupViews();
        if (!initialized) {
            refresh();
            setDXClickListener(adListener);
        }
    }

    protected AmInstallAdCard() {
        super(null, false, false);
    }
}
