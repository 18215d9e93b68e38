/*
 * Item provider for the lock-screen SDK that lists the package names reported by RunningApps,
 * copied into a fresh list on each getItems call, and gives AdSlots.lockScreenAppCount as its
 * count, with no detail info. The count and the list are read separately, so they are not tied to
 * each other.
 */
package com.gartevel.play.energysaver.lockscreen;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.ad.AdSlots;
import com.gartevel.play.energysaver.util.RunningApps;
import com.lockscreen.sdk.DetailInfo;
import com.lockscreen.sdk.provider.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class LockScreenAppProvider implements ItemProvider {
    @Override
    public int getItemCount() {
        return AdSlots.lockScreenAppCount;
    }

    @Override
    public DetailInfo getDetailInfo() {
        return null;
    }

    @Override
    public List getItems() {
        return loadAppNames();
    }

    public ArrayList<String> loadAppNames() {
        ArrayList<String> runningApps = new ArrayList<String>();
        runningApps.addAll(RunningApps.getRunningPackageNames(BatterySaverLiteApp.instance));

        return runningApps;
    }
}
