// Stand-in for Google Mobile Ads' FullScreenContentCallback (nothing calls it: no ad is ever shown).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
