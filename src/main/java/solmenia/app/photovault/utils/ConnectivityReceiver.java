/*
 * One-off check of whether the active network is connected, using the application context or a
 * given one.
 */
package solmenia.app.photovault.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import solmenia.app.photovault.application.PhotoVaultApplication;

public class ConnectivityReceiver {

    public static boolean isConnected() {
        // Uses the application singleton's context.
        return isConnected(PhotoVaultApplication.getInstance());
    }

    static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network returns null, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
