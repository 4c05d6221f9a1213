// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): no ad SDK here, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
        // Nothing to set up: there is no ad network behind this stand-in.
    }
}
