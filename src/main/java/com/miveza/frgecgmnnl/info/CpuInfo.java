package com.miveza.frgecgmnnl.info;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralmevex.core.R;
import com.miveza.frgecgmnnl.utils.AdStrategyHelper;

/**
 * CPU占比
 */

public class CpuInfo extends InfoItem {

    public CpuInfo(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.dlvr_hmnh_cw_ghmw_sdsfn);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getKey() {
        return "lsias";
    }

    @Override
    public void update() {
    }

    @Override
    public int getValue() {
        // Read fresh on every call; update does nothing.
        return AdStrategyHelper.getCpuUsage();
    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
