package com.gartevel.play.energysaver.cpuguard;

import java.util.List;

/**
 * Called per scan; CpuGuardAppManager reposts results to the main looper.
 */
public interface  ScanCallback {
    /**
     * @param loads 各进程耗用cpu情况
     */
    public void onProcessLoads(boolean isNormal, int averageLevel, List<CpuDataCollection.AppData> loads);

}
