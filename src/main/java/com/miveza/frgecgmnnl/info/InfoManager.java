/*
 * Process-wide holder of the InfoItem list shown on screen, tied to the application context.
 * getInfos fills in memory, battery and CPU items on the first call that finds the list empty.
 * setInfos can replace the contents with exactly three other items.
 */
package com.miveza.frgecgmnnl.info;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示的信息管理
 */

public class InfoManager {
    private static final int SHOW_INFO_COUNT = 3;
    private static InfoManager instance;
    private List<InfoItem> infos = new ArrayList<>();

    private Context context;

    private InfoManager(Context context) {
        this.context = context;
    }

    public static InfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InfoManager.class) {
                if (instance == null) {
                    instance = new InfoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public List<InfoItem> getInfos() {
        synchronized (infos) {
            if (infos.isEmpty()) {
                infos.add(new MemoryInfo(context));
                infos.add(new BatteryInfo(context));
                infos.add(new CpuInfo(context));
            }
        }
        // Returns the internal list itself, not a copy.
        return infos;
    }

    public void setInfos(List<InfoItem> infos) {
        synchronized (this.infos) {
            if (infos != null) {
                // A null list is ignored, and a list of any size but 3, such as 2 items, throws
                // before the existing items are cleared. If this runs before the first getInfos,
                // the defaults are never added.
                if (infos.size() != SHOW_INFO_COUNT) {
                    throw new IllegalArgumentException(String.format("show info list size must be %s", SHOW_INFO_COUNT));
                }
                this.infos.clear();
                this.infos.addAll(infos);
            }
        }
    }
}
