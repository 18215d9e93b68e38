/*
 * Reports CPU load as an InfoItem percentage by sampling a CpuLoadMonitor inside getValue, so
 * callers get a new reading per call rather than per update.
 */
package com.miveza.frgecgmnnl.info;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralmevex.core.R;
import com.gartevel.play.energysaver.cpuguard.CpuLoadMonitor;

/**
 * CPU占比
 */

public class CpuInfo extends InfoItem {
    private CpuLoadMonitor cpuMonitor;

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
        // Read fresh on every call (the load since the previous call); update does nothing.
        if (cpuMonitor == null) {
            // Created on the first getValue and kept in the field, so later calls sample the same
            // monitor.
            cpuMonitor = new CpuLoadMonitor();
        }
        cpuMonitor.sample(false);
        return cpuMonitor.getCpuUsagePercent();
    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
