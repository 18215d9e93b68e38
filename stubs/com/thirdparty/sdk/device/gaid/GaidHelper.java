// Stand-in for the advertising-id service, which can't be had: there is no advertising id.
package com.thirdparty.sdk.device.gaid;

import android.content.Context;

public class GaidHelper {

    public static String getGaid(Context context) {
        return null;
    }
}
