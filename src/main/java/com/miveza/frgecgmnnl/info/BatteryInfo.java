/*
 * Reports the battery level as an InfoItem percentage, fed by BatteryMonitor events rather than
 * polling. Adding or removing an observer also registers or unregisters this item with the
 * monitor. notifyChanged fires only when a non-null event carries a different level.
 */
package com.miveza.frgecgmnnl.info;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralmevex.core.R;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;

/**
 * 电池
 */

public class BatteryInfo extends InfoItem implements BatteryMonitor.BatteryListener {
    /**
     * Starts at Integer.MIN_VALUE so that a first real level counts as a change. For example, a
     * first event with level 57 stores 57 and notifies, and a repeated 57 does nothing.
     */
    private int level = Integer.MIN_VALUE;

    public BatteryInfo(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return this.context.getResources().getString(R.string.dlvr_hmnh_qhssnmj_sdsfn);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getKey() {
        return "lsiab";
    }

    @Override
    public void update() {

    }

    @Override
    public int getValue() {
        // Non-positive levels, including the initial MIN_VALUE before any event, read as 0.
        return level > 0 ? level : 0;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public void addListener(Observer observer) {
        super.addListener(observer);
        BatteryMonitor.getInstance(context).registerListener(this);
    }

    @Override
    public void removeListener(Observer observer) {
        super.removeListener(observer);
        BatteryMonitor.getInstance(context).unregisterListener(this);
    }


    @Override
    public void onBatteryChanged(BatteryMonitor.BatteryEvent event) {
        if (event != null) {
            if (level != event.level) {
                level = event.level;
                notifyChanged();
            }
        }
    }
}
