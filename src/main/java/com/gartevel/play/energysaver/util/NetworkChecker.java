/*
 * Reports whether a usable network exists, using the app-wide ConnectivityManager: true only when
 * an active network is present, connected and available.
 */
package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.net.NetworkInfo;

import com.gartevel.play.energysaver.BatterySaverLiteApp;

public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = BatterySaverLiteApp.getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected() && info.isAvailable();
    }
}
