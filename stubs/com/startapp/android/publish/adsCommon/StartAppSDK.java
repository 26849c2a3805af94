/* Stand-in for the StartApp SDK (not the real SDK): set-up does nothing. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, SDKAdPreferences preferences, boolean returnAds) {
    }
}
