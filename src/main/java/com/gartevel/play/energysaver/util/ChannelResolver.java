/*
 * Works out a short channel tag for the installed app and caches it. A tag already saved through
 * ConfigStore is returned as is. Otherwise the MD5 digest of the first signing certificate is
 * compared with five fixed digest strings: a match picks a fixed tag, and any other digest uses
 * its first five characters. The result is saved so that later calls skip the package lookup.
 */
package com.gartevel.play.energysaver.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.gartevel.play.energysaver.BatterySaverLiteApp;

public class ChannelResolver {

    public static String getChannel() {
        String channel = ConfigStore.getStag();
        // Only a missing stored tag triggers the signature lookup; once setStag has run, every
        // later call returns the saved value.
        if (channel == null) {
            PackageManager pm = BatterySaverLiteApp.instance.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(
                        BatterySaverLiteApp.instance.getPackageName(),
                        PackageManager.GET_SIGNATURES);

                if (packageInfo != null) {
                    Signature[] sigs = packageInfo.signatures;
                    if (sigs != null && sigs.length > 0) {
                        String fingerPrint = Md5Utils.md5(sigs[0].toByteArray());

                        if (fingerPrint != null) {
                            if ("562lbxukbw1pfhgcs8fzjwrc0".equals(fingerPrint))
                                channel = "r1";
                            else if ("2wioi4tb9idxctczzhx8jk2pa".equals(fingerPrint))
                                channel = "r1";
                            else if ("3ya3kmvchr0sy572vwothpb3c".equals(fingerPrint))
                                channel = "r2";
                            else if ("4xdm7oblwioop9e9sihzdiceo".equals(fingerPrint))
                                channel = "d1";
                            else if ("6q2f72pbvsundumlbh8qo54ta".equals(fingerPrint))
                                channel = "d2";
                            else
                                channel = fingerPrint.substring(0, 5);

                            // Saved so that the next call takes the early path; if the package
                            // info, its signatures or the digest are missing, nothing is saved.
                            ConfigStore.setStag(channel);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Null when no tag was stored and the lookup could not produce one, in which case the
        // whole lookup is retried on the next call.
        return channel;
    }
}
