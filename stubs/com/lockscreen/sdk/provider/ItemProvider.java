// Stand-in for the lock-screen SDK (host program, not rebuilt): what the app hands the host's app list.
package com.lockscreen.sdk.provider;

import com.lockscreen.sdk.DetailInfo;

import java.util.List;

public interface ItemProvider {
    int getItemCount();

    DetailInfo getDetailInfo();

    List getItems();
}
