package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gartevel.play.energysaver.BatterySaverLiteApp;

public class NetworkChecker {

    /**
     * True only when an active network exists and is both connected and available. Throws if the
     * connectivity manager is null.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = BatterySaverLiteApp.getConnectivityManager();
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.isAvailable();
    }
}
