/*
 * Callbacks that MediaRepository invokes, one method per kind of change, for each media item
 * imported, updated or deleted.
 */
package solmenia.app.photovault.interfaces;

import androidx.annotation.NonNull;

import solmenia.app.photovault.models.Media;

public interface MediaRepositoryObserver {
    void importedMedia(@NonNull Media media);

    void updatedMedia(@NonNull Media media);

    void deletedMedia(@NonNull Media media);
}
