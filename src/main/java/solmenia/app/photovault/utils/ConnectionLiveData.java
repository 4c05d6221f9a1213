/*
 * LiveData that reports internet reachability while it has active observers. It starts from a
 * one-off check and then follows network callbacks. It keeps the set of currently available
 * internet networks so that losing one network does not report offline while another is still up.
 */
package solmenia.app.photovault.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Posts true while some network with internet is available, false when the last one is lost.
 */
public class ConnectionLiveData extends LiveData<Boolean> {

    private final Context context;
    private final ConnectivityManager manager;
    /**
     * Synchronized because the callbacks run on a ConnectivityManager thread. For the same reason
     * they use postValue rather than setValue.
     */
    private final Set<Network> networks = Collections.synchronizedSet(new HashSet<>());
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            networks.add(network);
            // Any network becoming available means connected.
            postValue(true);
        }

        @Override
        public void onLost(@NonNull Network network) {
            networks.remove(network);
            // Reports false only once the last known network is gone.
            postValue(!networks.isEmpty());
        }
    };

    public ConnectionLiveData(Context context) {
        // Keeps the application context, so the LiveData does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        return ConnectivityReceiver.isConnected(context);
    }

    @Override
    protected void onActive() {
        // Seeds the current state synchronously on the main thread before any callback arrives.
        setValue(isConnected());
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        manager.registerNetworkCallback(request, callback);
    }

    @Override
    protected void onInactive() {
        manager.unregisterNetworkCallback(callback);
        // Cleared so networks remembered from an earlier active period cannot keep the value true
        // after reactivation.
        networks.clear();
    }
}
