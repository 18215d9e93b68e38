/*
 * Decides whether a package name is exempt from the app's handling. A name is whitelisted when it
 * equals an entry in a fixed list or starts with one of two fixed prefixes. isExcluded widens that
 * with the context-based rules from ExcludeRuleProvider. Null or empty names are never
 * whitelisted, but isExcluded still passes them on to the provider.
 */
package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.text.TextUtils;

import com.gartevel.play.energysaver.menu.ExcludeRuleProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PackageFilter {
    /**
     * Compared by exact string equality; some entries repeat, which changes nothing because the
     * scan returns on the first match.
     */
    private static final String[] excludedPackages = {
            "cn.opda.a.phonoalbumshoushou",
            "com.baidu.browser.inter",
            "batterysaver.cleaner.speedbooster.taskkiller.phonecooler",
            "cn.jingling.motu.photowonder",
            "com.luckyshoppingdeal.dxls",
            "com.energyprotector.tool",
            "com.estrongs.android.pop",
            "cn.jingling.motu.photowonder",
            "com.szipcs.duprivacylock",
            "com.luckyshoppingdeal.dxls",
            "com.hiclub.global.mimic",
            "com.baidu.baiducamera",
            "com.whosthat.phone",
            "com.trustgo.mobile.security",
            "com.luckyshoppingdeal.dxls",
            "com.baidu.browser.inter",
            "com.baidu.Funnypopularvideos",
            "com.dulocker.lockscreen",
            "com.google.android.gms",// play service
            "com.android.vending",// play store
            "com.cpucooler.coolermaster.cooldown",
            "com.clean.speed.cleaner.booster.saver",
            "com.beldezo.lockscreen.batterysaver",
            "com.flashlight.led.hd.light.torch.free",
            "com.coolermaster.cpucooler.cooldown.free",
            "com.gartevel.play.energysaver",
            "com.sc.powerbattery",
            "speedbooster.memorycleaner.phonecleaner.phonecooler",
            "speedbooster.memoryoptimizer.phonecleaner.phonecooler",
            "ramoptimizer.phonecleaner.memorycleaner.speedbooster",
            "speedtest.networksecurity.internetbooster",
            "com.coolitlab.instacooler",
            "com.clean.speed.cleaner.booster.master.device",
            "antivirus.mobilesecurity.antivirusfree.antivirusandroid",
            "com.beldezo.lockscreen.security",
            "batterysaver.cleaner.speedbooster.taskmanager.phonecooler",
            "tv.hiclub.live"
    };


    /**
     * Built once in the static block and wrapped as unmodifiable, so add or remove calls from
     * outside throw UnsupportedOperationException.
     */
    public static final Set<String> dianxinosPackages;


    static {
        Set<String> set = new HashSet<String>();
        set.add("com.dianxinos.dxbs.paid");
        set.add("com.dianxinos.dxbs");
        set.add("com.dianxinos.powermanager");
        dianxinosPackages = Collections.unmodifiableSet(set);
    }


    /**
     * Scans the list first and then tests the prefixes, so names under either prefix match even
     * when they are not listed; a null or empty name returns false at once.
     */
    public static boolean isWhitelisted(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            for (String excludedPackage : excludedPackages) {
                if (excludedPackage.equals(packageName)) {
                    return true;
                }
            }
            if (packageName.startsWith("com.dianxinos") || packageName.startsWith("com.duapps")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the fixed list first and asks the provider only on a miss, so whitelisted names never
     * reach the provider.
     */
    public static boolean isExcluded(String packageName, Context context) {
        return isWhitelisted(packageName)
                || ExcludeRuleProvider.getInstance(context).isExcluded(packageName);
    }
}
