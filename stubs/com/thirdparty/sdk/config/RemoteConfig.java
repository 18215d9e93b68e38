// Stand-in for the remote-config server SDK, which can't be had: keeps the registered callbacks and has no data.
package com.thirdparty.sdk.config;

import android.util.SparseArray;

public class RemoteConfig {

    public interface DataCallback {
        void onDataReceived(int placementId, String data);
    }

    private static final SparseArray<DataCallback> callbacks = new SparseArray<DataCallback>();

    public static synchronized void registerCallback(int placementId, DataCallback callback) {
        callbacks.put(placementId, callback);
    }

    /** The cached config block of a placement: none, as no server is reached. */
    public static String getData(int placementId) {
        return null;
    }
}
