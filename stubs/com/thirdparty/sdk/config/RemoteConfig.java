// Stand-in for the remote-config server SDK, which can't be had: no server, so no data and no callbacks.
package com.thirdparty.sdk.config;

public class RemoteConfig {

    public interface DataCallback {
        void onDataReceived(int placementId, String data);
    }

    /** No server sends data, so the callback is never called. */
    public static void registerCallback(int placementId, DataCallback callback) {
    }

    /** The cached config block of a placement: none, as no server is reached. */
    public static String getData(int placementId) {
        return null;
    }
}
