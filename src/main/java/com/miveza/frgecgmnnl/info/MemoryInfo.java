/*
 * Reports used memory as a whole percentage of the total, computed fresh on each getValue from the
 * available and total figures that MemoryUtils returns.
 */
package com.miveza.frgecgmnnl.info;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralmevex.core.R;
import com.duapps.util.MemoryUtils;
import com.duapps.util.SceneLog;

/**
 * 内存
 */

public class MemoryInfo extends InfoItem {
    public MemoryInfo(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.dlvr_hmnn_pnprmj_sdsfn);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getKey() {
        return "lsiam";
    }

    @Override
    public void update() {

    }

    @Override
    public int getValue() {
        int percent = 0;
        int[] res = MemoryUtils.getMemoryInfo();
        int availMem = res[0];
        int totalMem = res[1];
        if (totalMem != 0) {
            // Integer division truncates: a total of 4000 and available 1000 give (3000 * 100) /
            // 4000 = 75. A total of 0 skips this and leaves the result at 0 rather than dividing
            // by zero.
            percent = (totalMem - availMem) * 100 / totalMem;
            if (SceneLog.isEnabled()) {
                SceneLog.logDebug("InfoArea", "UsedMemory:" + (totalMem - availMem) / 1024f + " TotalMemory:" + totalMem / 1024f + " Percent:" + percent);
            }
        }
        return percent;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
