// Stand-in for Google Mobile Ads' AdRequest: carries nothing, since no request ever reaches a network.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
