/*
 * Process-wide singleton that tells observers the config changed. Each call to onConfigChanged
 * invokes every registered observer in registration order; the call carries no data, so observers
 * re-read whatever config they need.
 */
package solmenia.app.photovault.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import solmenia.app.photovault.interfaces.ConfigAppRepositoryObserver;

/**
 * Tells the registered observers that the app config changed, on the caller's thread (often a
 * background one).
 */
public class ConfigAppRepository {

    private static ConfigAppRepository instance;

    /**
     * Iteration works on a snapshot, so observers can register or remove themselves during a
     * notification.
     */
    private final List<ConfigAppRepositoryObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized ConfigAppRepository getInstance() {
        if (instance == null) {
            instance = new ConfigAppRepository();
        }
        return instance;
    }

    /**
     * Duplicates are ignored, so each observer is notified at most once per change.
     */
    public void registerObserver(ConfigAppRepositoryObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ConfigAppRepositoryObserver observer) {
        observers.remove(observer);
    }

    public void onConfigChanged() {
        for (ConfigAppRepositoryObserver observer : observers) {
            observer.onConfigChanged();
        }
    }
}
