/*
 * Process-wide singleton that relays media events. The importedMedia, updatedMedia and
 * deletedMedia methods each invoke the callback of the same name on every registered observer, in
 * registration order. The same Media object is passed to all observers, so a change one observer
 * makes to it is seen by the observers that follow.
 */
package solmenia.app.photovault.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import solmenia.app.photovault.interfaces.MediaRepositoryObserver;
import solmenia.app.photovault.models.Media;

/**
 * Passes media imports, updates and deletions to the registered observers, on the caller's
 * thread (often a background one).
 */
public class MediaRepository {

    private static MediaRepository instance;

    /**
     * Iteration works on a snapshot, so observers can register or remove themselves while an event
     * is being delivered.
     */
    private final List<MediaRepositoryObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized MediaRepository getInstance() {
        if (instance == null) {
            instance = new MediaRepository();
        }
        return instance;
    }

    /**
     * Duplicates are ignored, so each observer receives each event once.
     */
    public void registerObserver(MediaRepositoryObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(MediaRepositoryObserver observer) {
        observers.remove(observer);
    }

    public void importedMedia(Media media) {
        for (MediaRepositoryObserver observer : observers) {
            observer.importedMedia(media);
        }
    }

    public void updatedMedia(Media media) {
        for (MediaRepositoryObserver observer : observers) {
            observer.updatedMedia(media);
        }
    }

    public void deletedMedia(Media media) {
        for (MediaRepositoryObserver observer : observers) {
            observer.deletedMedia(media);
        }
    }
}
