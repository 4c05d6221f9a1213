/*
 * Callback that AlbumRepository invokes once per registration when an album's thumbnail has
 * changed.
 */
package solmenia.app.photovault.interfaces;

import androidx.annotation.NonNull;

import solmenia.app.photovault.models.Album;

public interface AlbumRepositoryObserver {
    void albumThumbnailChanged(@NonNull Album album);
}
