/*
 * Supplies the CPU guard with the set of packages it protects and tests the device against stored
 * limits. One test checks whether core count, RAM and maximum CPU frequency stay within limits;
 * the other checks whether a newer SDK runs on a larger screen. Every limit is read from the
 * preferences on each call, with a fixed default, so a stored change takes effect on the next
 * check. One instance is created lazily and bound to the application context.
 */
package com.gartevel.play.energysaver.cpuguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.util.CpuInfo;
import com.gartevel.play.energysaver.util.DisplayHelper;
import com.gartevel.play.energysaver.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the protected package set and the device limits stored in the "cpu_protect_list"
 * preferences.
 */
public class CpuDataManager {

    private static CpuDataManager instance;
    /**
     * These always appear in the set returned by getProtectedPackages, whatever the preferences
     * hold.
     */
    private static final String[] protectedPackages = {"com.dianxinos.dxbs","com.dianxinos.dxbs.paid","com.dianxinos.powermanager","com.example.play.energysaver","com.dianxinos.optimizer.duplay",};
    private static final String prefsName = "cpu_protect_list";

    com.external.library.common.base.LibraryListener libraryListener = new com.external.library.common.base.LibraryListener() {
    };

    /**
     * Key for the comma-separated extra packages read by getProtectedPackages.
     */
    private final String protectListKey = "cpu_pro_list";
    private final String protectListShortKey = "cpl";

    private final Context context;
    private final SharedPreferences prefs;
    private Listener listener;

    public interface Listener{
        void onAutoAdjusted();
    }

    private CpuDataManager() {
        // Relies on the application instance being set before the first getInstance call.
        context = BatterySaverLiteApp.instance.getApplicationContext();
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static CpuDataManager getInstance() {

        if (instance == null) {
            instance = new CpuDataManager();
        }
        return instance;
    }

    /**
     * Each limit getter rereads its key, so an updated preference applies to the next check, and
     * the default is used while the key is absent.
     */
    private int getCpuNumLimit() {
        return prefs.getInt("cpu_num",1);
    }

    private int getCpuFreqLimit() {
        return prefs.getInt("cpu_fre",1024);
    }

    private int getRamLimit() {
        return prefs.getInt("cpu_ram",1024);
    }

    private int getVersionLimit() {
        // Compared with Build.VERSION.SDK_INT in isNewVersionLargeScreen.
        return prefs.getInt("version",11);
    }

    private int getScreenHeightLimit() {
        return prefs.getInt("screen_height",480);
    }

    private int getScreenWidthLimit() {
        return prefs.getInt("screen_width",320);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * @return the default protected packages plus the comma separated list stored in the preferences
     */
    public Set<String> getProtectedPackages() {
        Set<String> ret = new HashSet<String>();
        for (String packageName : protectedPackages) {
            ret.add(packageName);
        }
        //check xml file for customized data
        String protectList = prefs.getString(protectListKey, null);
        if (!TextUtils.isEmpty(protectList)) {
            // Entries are added as split returns them, without trimming, so "a, b" yields "a" and
            // " b"; duplicates of the defaults collapse in the set.
            String[] fromxml = protectList.split(",");
            for (String app : fromxml) {
                ret.add(app);
            }
        }
        return ret;
    }

    /**
     * @return the stored interval time, 6 by default
     */
    public int getIntervalTime() {
        return prefs.getInt("interval_time", 6);
    }

    public boolean isCpuSpecOk() {
        new CpuInfo();
        int cpuNum = CpuInfo.getCoreCount();
        long ramSize = CpuInfo.getTotalMemoryMb();
        String freValue = CpuInfo.getMaxCpuFrequency();

        Logger.debug("CpuDataMgr", "cpuNum = %d,ramSize = %d, freValue = %s",
                cpuNum,ramSize,freValue);

        int cpuNumLimit = getCpuNumLimit();
        long ramSizeLimit = getRamLimit();
        int freValueLimit = getCpuFreqLimit();

        Logger.debug("CpuDataMgr", "cpuNumLimit = %d,ramSizeLimit = %d, freValueLimit = %s",
                cpuNumLimit,ramSizeLimit,freValueLimit);

        // true when no value exceeds its limit
        if (freValue != null) {
            int tmpFreVal = Integer.valueOf(freValue);
            // All three values must be at or below their limits. With the defaults, 1 core, 512 MB
            // and frequency 1000 give true, while 2 cores give false.
            if (cpuNum <= cpuNumLimit && tmpFreVal <= freValueLimit && ramSize <= ramSizeLimit) {
                return true;
            }
        } else {
            // Without a frequency value, only cores and RAM are compared.
            if (cpuNum <= cpuNumLimit && ramSize <= ramSizeLimit) {
                return true;
            }

        }

        return false;
    }

    /* judge new version with large screen resolutions
     * @return true if the SDK version is above its limit and the screen width or height is above its limit
     */
    public boolean isNewVersionLargeScreen() {
        int versionLimit = getVersionLimit();
        int screenWidthLimt = getScreenWidthLimit();
        int screenHeightLimit = getScreenHeightLimit();
        int version = Build.VERSION.SDK_INT;
        int screenWidth = DisplayHelper.getScreenWidth(context);
        int screenHeight = DisplayHelper.getScreenHeight(context);

        Logger.debug("CpuDataMgr", "version = %d, " +
                        "screenWidth = %d ," +
                        "screenHeight = %d," +
                        "versionLimit = %d ," +
                        "screenWidthLimt = %d," +
                        "screenHeightLimit = %d",
                version,screenWidth,screenHeight,
                versionLimit,screenWidthLimt,screenHeightLimit);

        // The comparisons are strict. With the defaults, SDK 21 on a 720 by 1280 screen gives
        // true, while SDK 11 gives false whatever the screen.
        return version > versionLimit
                && (screenWidth > screenWidthLimt || screenHeight > screenHeightLimit);
    }

}
