// Stand-in for Google Mobile Ads' LoadAdError; every load of this stand-in fails with NO_FILL.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Posts a "No fill" failure to the main looper, as a load that found no ad would report it. */
    public static void postNoFill(java.util.function.Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() ->
                onFailed.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill", "com.google.android.gms.ads")));
    }
}
