/*
 * Process-wide singleton that fans out album thumbnail changes. Observers register and unregister
 * themselves, and each call to updatedThumbnailAlbum invokes every registered observer in
 * registration order.
 */
package solmenia.app.photovault.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import solmenia.app.photovault.interfaces.AlbumRepositoryObserver;
import solmenia.app.photovault.models.Album;

/**
 * Passes album changes to the registered observers, on the caller's thread (often a background
 * one).
 */
public class AlbumRepository {

    private static AlbumRepository instance;

    /**
     * Iteration works on a snapshot, so an observer can register or remove itself during a
     * notification without a ConcurrentModificationException.
     */
    private final List<AlbumRepositoryObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized AlbumRepository getInstance() {
        if (instance == null) {
            instance = new AlbumRepository();
        }
        return instance;
    }

    /**
     * Duplicates are ignored, so each observer receives an event at most once.
     */
    public void registerObserver(AlbumRepositoryObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(AlbumRepositoryObserver observer) {
        observers.remove(observer);
    }

    public void updatedThumbnailAlbum(Album album) {
        for (AlbumRepositoryObserver observer : observers) {
            observer.albumThumbnailChanged(album);
        }
    }
}
