/*
 * Callback with no arguments that ConfigAppRepository invokes each time the app config changes.
 */
package solmenia.app.photovault.interfaces;

public interface ConfigAppRepositoryObserver {
    void onConfigChanged();
}
