/* Stands in for the ad service's MobileAds: the ad service is not rebuilt here. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        // Only logs; the real call initializes the ad SDK.
        Log.d("MobileAds", "ad service stand-in for " + context.getPackageName());
    }
}
