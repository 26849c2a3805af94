/* Stand-in for the StartApp ad (not the real SDK): no ad is shown. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }

    public static void disableSplash() {
    }
}
