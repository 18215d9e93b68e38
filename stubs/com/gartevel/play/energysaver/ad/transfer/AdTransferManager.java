// Stand-in for the ad-transfer service of the ad SDK, which is not rebuilt: start() does nothing.
package com.gartevel.play.energysaver.ad.transfer;

public class AdTransferManager {

    private static final AdTransferManager instance = new AdTransferManager();

    public static AdTransferManager getInstance() {
        return instance;
    }

    public void start() {
    }
}
