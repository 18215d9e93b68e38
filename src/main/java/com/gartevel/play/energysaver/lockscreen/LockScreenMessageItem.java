/*
 * Memory-info lock-screen item under the key lsicm that reports itself unavailable, has no icon
 * and does nothing when updated.
 */
package com.gartevel.play.energysaver.lockscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miveza.frgecgmnnl.info.MemoryInfo;

public class LockScreenMessageItem extends MemoryInfo {

    public LockScreenMessageItem(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getKey() {
        return "lsicm";
    }

    @Override
    public void update() {

    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
