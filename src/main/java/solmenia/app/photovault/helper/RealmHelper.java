/*
 * Gives the rest of the app one entry point for local Realm storage of albums, media, notes and
 * passwords. Each method opens the default Realm, queries or changes records inside its own write
 * transaction, and closes the Realm before returning. Query results are handed back as detached
 * copies, so callers can hold them after the Realm is closed. Albums are soft-deleted with an
 * isDeleted flag and only purged, together with their media files, by checkDeleteOnDiskIfNeed.
 * Albums with ids "10001" and "20002", created by createDefaultAlbumIfNeed, get fixed positions in
 * the album lists.
 */
package solmenia.app.photovault.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.otaliastudios.cameraview.CameraUtils;

import solmenia.app.photovault.R;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.observable.AlbumRepository;
import solmenia.app.photovault.utils.BitmapUtils;
import solmenia.app.photovault.utils.ImageUtils;
import solmenia.app.photovault.utils.StorageUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class RealmHelper {

    public static RealmHelper instance;

    /**
     * synchronized, so concurrent first calls still produce a single instance.
     */
    public static synchronized RealmHelper getInstance() {
        if (instance == null) {
            instance = new RealmHelper();
        }

        return instance;
    }

// region Album

    public void createDefaultAlbumIfNeed() {
        if (!PreferencesHelper.getInstance().isCreatedDefaultAlbum()) {
            createAlbum("Quick Camera", "10001");
        }

        if (!PreferencesHelper.getInstance().isCreatedDownloadAlbum()) {
            createAlbum("Downloads", "20002");
        }

        // Both flags are set after the checks, so later calls create neither album again, even if
        // a stored album has since been removed.
        PreferencesHelper.getInstance().setCreatedDefaultAlbum();
        PreferencesHelper.getInstance().setCreatedDownloadAlbum();
    }

    public Album fetchAlbum(String albumId) {
        Realm realm = Realm.getDefaultInstance();
        Album result = null;
        Album resultsAlbum = realm.where(Album.class)
                .equalTo("id", albumId)
                .findFirst();

        if (resultsAlbum != null) {
            // copyFromRealm detaches the object, which keeps it readable after realm.close below.
            result = realm.copyFromRealm(resultsAlbum);
        }

        realm.close();

        return result;
    }

    public ArrayList<Album> fetchAlbums() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Album> realmResults = realm.where(Album.class)
                .equalTo("isDeleted", false)
                .sort("createdAt", Sort.DESCENDING)
                .findAll();

        // Realm returns newest albums first; the block below then moves the two fixed albums. It
        // runs only when more than one album is active, so a lone album is returned as is, even an
        // empty "20002".
        ArrayList<Album> albums = (ArrayList<Album>) realm.copyFromRealm(realmResults);

        if (albums.size() > 1) {
            Album quickAlbum = null;
            Album downloadAlbum = null;

            for (Album album : albums) {
                if (album.getId().equals("10001")) {
                    quickAlbum = album;
                } else if (album.getId().equals("20002")) {
                    downloadAlbum = album;
                }
            }

            // Example: [C, B, 20002, 10001] becomes [10001, C, B, 20002], then 20002 is taken out
            // to give [10001, C, B].
            if (quickAlbum != null) {
                albums.remove(quickAlbum);
                albums.add(0, quickAlbum);
            }

            if (downloadAlbum != null) {
                albums.remove(downloadAlbum);

                // Counts media records for the album, whether or not a file exists on disk.
                RealmResults<Media> results = realm.where(Media.class)
                        .equalTo("albumId", downloadAlbum.getId())
                        .findAll();

                // An empty "20002" album is left out of the result. With media, it goes to index
                // 1, so [10001, C, B] becomes [10001, 20002, C, B]. If one album remains,
                // appending also lands at index 1.
                if (results.size() > 0) {
                    if (albums.size() > 1) {
                        albums.add(1, downloadAlbum);
                    } else {
                        albums.add(downloadAlbum);
                    }
                }
            }
        }

        realm.close();

        return albums;
    }

    /**
     * Same ordering as fetchAlbums, with the album given by currentAlbumId left out. Here the
     * reordering runs for any non-empty list, so a lone "20002" album with no media is dropped and
     * the result is empty.
     */
    public ArrayList<Album> fetchAlbumsWithoutId(String currentAlbumId) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Album> realmResults = realm.where(Album.class)
                .beginGroup()
                .equalTo("isDeleted",false)
                .and()
                .notEqualTo("id", currentAlbumId)
                .endGroup()
                .sort("createdAt", Sort.DESCENDING)
                .findAll();

        ArrayList<Album> albums = (ArrayList<Album>) realm.copyFromRealm(realmResults);

        if (albums.size() > 0) {
            Album quickAlbum = null;
            Album downloadAlbum = null;

            for (Album album : albums) {
                if (album.getId().equals("10001")) {
                    quickAlbum = album;
                } else if (album.getId().equals("20002")) {
                    downloadAlbum = album;
                }
            }

            if (quickAlbum != null) {
                albums.remove(quickAlbum);
                albums.add(0, quickAlbum);
            }

            if (downloadAlbum != null) {
                albums.remove(downloadAlbum);

                RealmResults<Media> results = realm.where(Media.class)
                        .equalTo("albumId", downloadAlbum.getId())
                        .findAll();

                if (results.size() > 0) {
                    if (albums.size() > 1) {
                        albums.add(1, downloadAlbum);
                    } else {
                        albums.add(downloadAlbum);
                    }
                }
            }
        }

        realm.close();

        return albums;
    }

    /**
     * An unknown id changes nothing and reports nothing.
     */
    public void updateAlbumName(String albumId, String newName) {
        Realm realm = Realm.getDefaultInstance();
        Album albumEdit = realm.where(Album.class).equalTo("id", albumId).findFirst();
        if (albumEdit != null) {
            realm.beginTransaction();
            albumEdit.setName(newName);
            realm.commitTransaction();
        }
        realm.close();
    }

    public void updateAlbumThumbnail(String albumId) {
        Realm realm = Realm.getDefaultInstance();
        Album albumEdit = realm.where(Album.class).equalTo("id", albumId).findFirst();
        // Takes the most recent media of the album by createdAt as the cover source, or null when
        // the album is empty.
        Media media = realm.where(Media.class).equalTo("albumId", albumId).sort("createdAt", Sort.DESCENDING).findFirst();
        if (albumEdit != null) {
            // The transaction is opened before the bitmap work, so decoding and resizing run while
            // the write lock is held.
            realm.beginTransaction();
            Drawable drawable = PhotoVaultApplication.getInstance().getResources().getDrawable(R.drawable.image_placeholder);
            // The placeholder is the cover when the album has no media or decoding fails.
            byte[] coverBytes = ImageUtils.convertDrawableToBytes(drawable);

            if (media != null) {
                // Only a photo without stored thumbnail bytes is decoded from its full file,
                // rotated by BitmapUtils.modifyOrientation and resized with 300 passed as the
                // size. Otherwise the stored bytes are used, so a video without a thumbnail sets
                // the cover to null.
                if (media.getThumbnailBytes() == null && !media.isVideo()) {
                    try {
                        Uri uri = Uri.fromFile(new File(media.getPathFile()));
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(PhotoVaultApplication.getInstance().getContentResolver(), uri);

                        bitmap = BitmapUtils.modifyOrientation(bitmap, media.getPathFile());

                        bitmap = BitmapUtils.getResizedBitmap(bitmap, 300);
                        coverBytes = ImageUtils.imageBytes(bitmap);
                    } catch (Exception e) {
                        // On decode failure the cover stays the placeholder.
                        e.printStackTrace();
                    }
                } else {
                    coverBytes = media.getThumbnailBytes();
                }
            }

            albumEdit.setThumbnailBytes(coverBytes);
            realm.commitTransaction();
            // The detached copy is published after commit, so AlbumRepository receives the
            // committed thumbnail.
            Album albumThumbnailUpdated = realm.copyFromRealm(albumEdit);
            AlbumRepository.getInstance().updatedThumbnailAlbum(albumThumbnailUpdated);
        }

        realm.close();
    }

    /**
     * With a null id, the Album keeps whatever id its own constructor sets. The returned object is
     * the unmanaged instance built here, not the stored record, so later edits to it are not
     * saved.
     */
    public Album createAlbum(String name, String id) {
        Realm realm = Realm.getDefaultInstance();
        Album album = new Album();
        if (id != null) {
            album.setId(id);
        }
        album.setName(name);
        Drawable drawable = PhotoVaultApplication.getInstance().getResources().getDrawable(R.drawable.image_placeholder);
        byte[] coverBytes = ImageUtils.convertDrawableToBytes(drawable);
        album.setThumbnailBytes(coverBytes);

        realm.beginTransaction();
        realm.copyToRealm(album);
        realm.commitTransaction();
        realm.close();
        return album;
    }

    /**
     * Only sets the isDeleted flag. The record and its media stay until checkDeleteOnDiskIfNeed
     * runs, and restoreAlbum can undo it until then.
     */
    public void deleteAlbum(Album album) {
        Realm realm = Realm.getDefaultInstance();
        Album albumDelete = realm.where(Album.class).equalTo("id", album.getId()).findFirst();
        if (albumDelete != null) {
            realm.beginTransaction();
            albumDelete.setDeleted(true);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Purges each soft-deleted album in one transaction. deleteMediaOnDisk removes the files and
     * media records of an album before the album record itself is deleted.
     */
    public void checkDeleteOnDiskIfNeed() {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Album> realmResults = realm.where(Album.class)
                .equalTo("isDeleted", true)
                .findAll();

        realm.beginTransaction();
        for (Album album : realmResults) {
            deleteMediaOnDisk(realm, album.getId());
            album.deleteFromRealm();
        }
        realm.commitTransaction();

        realm.close();
    }

    /**
     * When no stored album matches, the flag is cleared on the caller's own object, and that same
     * object is returned.
     */
    public Album restoreAlbum(Album album) {
        Album albumRestore = album;

        Realm realm = Realm.getDefaultInstance();
        Album albumDelete = realm.where(Album.class).equalTo("id", album.getId()).findFirst();

        if (albumDelete != null) {
            realm.beginTransaction();
            albumDelete.setDeleted(false);

            realm.commitTransaction();
            albumRestore = realm.copyFromRealm(albumDelete);
        } else {
            albumRestore.setDeleted(false);
        }

        realm.close();

        return albumRestore;
    }

//endregion

// region Media

    public ArrayList<Media> fetchMedias(String albumId) {
        // Starts empty, so a failed query returns an empty list instead of null.
        ArrayList<Media> mediaArrayList = new ArrayList<>();

        try (Realm realm = Realm.getDefaultInstance()) {
            // Oldest first by createdAt; media moved in by updateMediaAlbumOwner therefore comes
            // last.
            RealmResults<Media> results = realm.where(Media.class).equalTo("albumId", albumId).sort("createdAt", Sort.ASCENDING).findAll();
            if (results != null) {
                mediaArrayList = (ArrayList<Media>) realm.copyFromRealm(results);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return mediaArrayList;
    }

    /**
     * A video gets a MINI_KIND frame thumbnail. A photo is fully decoded, then center-cropped to
     * 300 by 300. When no bitmap results, the thumbnail bytes stay unset. The uri parameter is not
     * read.
     */
    public Media createMedia(String albumId, String pathFile, Uri uri, boolean isVideo) {
        Realm realm = Realm.getDefaultInstance();
        Media media = new Media();
        media.setAlbumId(albumId);
        media.setPathFile(pathFile);
        media.setVideo(isVideo);

        Bitmap bitmap;

        if (isVideo) {
            bitmap = ThumbnailUtils.createVideoThumbnail(pathFile, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            Bitmap sourceImage = BitmapFactory.decodeFile(pathFile);
            bitmap = ThumbnailUtils.extractThumbnail(sourceImage, 300, 300);
        }

        if (bitmap != null) {
            byte[] bytes = ImageUtils.imageBytes(bitmap);
            media.setThumbnailBytes(bytes);
        }

        realm.beginTransaction();
        realm.copyToRealm(media);
        realm.commitTransaction();
        realm.close();
        return media;
    }

    /**
     * Supplied thumbnail bytes are stored as given. Without them, only a video gets a generated
     * thumbnail, so a photo is saved with no thumbnail bytes.
     */
    public Media createMedia(String albumId, String pathFile, byte[] bytes, boolean isVideo) {
        Realm realm = Realm.getDefaultInstance();
        Media media = new Media();
        media.setAlbumId(albumId);
        media.setPathFile(pathFile);
        media.setVideo(isVideo);

        if (bytes != null) {
            media.setThumbnailBytes(bytes);
        } else {
            if (isVideo) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(pathFile, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    byte[] vidBytes = ImageUtils.imageBytes(bitmap);
                    media.setThumbnailBytes(vidBytes);
                }
            }
        }

        realm.beginTransaction();
        realm.copyToRealm(media);
        realm.commitTransaction();
        realm.close();
        return media;
    }

    public Media createMedia(Context context, String albumId, byte[] bytes) {
        Realm realm = Realm.getDefaultInstance();
        Media media = new Media();
        media.setAlbumId(albumId);

        // StorageUtils.saveFile writes the raw bytes as an image file, and its return value is
        // stored as the media path.
        String nameFile = StorageUtils.saveFile(context, bytes, FileExtension.image.getValue());
        media.setPathFile(nameFile);

        // Decodes the same bytes again with 300 by 300 as the size bound to make the thumbnail; an
        // undecodable payload leaves the thumbnail unset, though the file is already saved.
        Bitmap bitmap = CameraUtils.decodeBitmap(bytes, 300, 300);
        if (bitmap != null) {
            byte[] thumbnail = ImageUtils.imageBytes(bitmap);
            media.setThumbnailBytes(thumbnail);
        }

        realm.beginTransaction();
        realm.copyToRealm(media);
        realm.commitTransaction();
        realm.close();
        return media;
    }

    public Media createMedia(Context context, String albumId, Bitmap bitmap) {

        Realm realm = Realm.getDefaultInstance();
        Media media = new Media();
        media.setAlbumId(albumId);

        // The bitmap is converted with ImageUtils.imageBytes and saved as the full image file. The
        // thumbnail comes from a copy resized with 300 passed as the size.
        String nameFile = StorageUtils.saveFile(context, ImageUtils.imageBytes(bitmap), FileExtension.image.getValue());

        media.setPathFile(nameFile);
        Bitmap bitmapThumbnail = BitmapUtils.getResizedBitmap(bitmap, 300);
        media.setThumbnailBytes(ImageUtils.imageBytes(bitmapThumbnail));

        realm.beginTransaction();
        realm.copyToRealm(media);
        realm.commitTransaction();
        realm.close();
        return media;
    }

    /**
     * Removes only the database record; the media file on disk is not touched here.
     */
    public void deleteMedia(Media media) {
        Realm realm = Realm.getDefaultInstance();
        Media mediaDelete = realm.where(Media.class).equalTo("id", media.getId()).findFirst();
        if (mediaDelete != null) {
            realm.beginTransaction();
            mediaDelete.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Deletes records, so the caller must already be inside a write transaction on the same Realm,
     * as checkDeleteOnDiskIfNeed is. Each file is removed before its record, while its path is
     * still readable.
     */
    public final void deleteMediaOnDisk(Realm realm, String albumId) {
        RealmResults<Media> mediaList = realm.where(Media.class).equalTo("albumId", albumId).findAll();

        for (Media media : mediaList) {
            StorageUtils.deleteFile(media.getPathFile());
            media.deleteFromRealm();
        }
    }

    public void updateMediaAlbumOwner(Media media, String newAlbumId) {
        Realm realm = Realm.getDefaultInstance();
        Media mediaEdit = realm.where(Media.class).equalTo("id", media.getId()).findFirst();
        if (mediaEdit != null) {
            realm.beginTransaction();
            mediaEdit.setAlbumId(newAlbumId);
            // Resetting createdAt to now makes the moved item the newest in its new album, so
            // updateAlbumThumbnail picks it as the cover and fetchMedias lists it last.
            mediaEdit.setCreatedAt(new Date());
            realm.commitTransaction();
        }
        realm.close();
    }

    public void updateMediaFileData(Media media, String filePath) {
        Realm realm = Realm.getDefaultInstance();
        Media mediaEdit = realm.where(Media.class).equalTo("id", media.getId()).findFirst();
        // The thumbnail is built from the new file before the lookup and also written into the
        // caller's object, so the caller sees it even when no stored record matches.
        Bitmap thumbNailBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 300, 300);
        byte[] thumbnailBytes = ImageUtils.imageBytes(thumbNailBitmap);
        media.setThumbnailBytes(thumbnailBytes);

        if (mediaEdit != null) {
            realm.beginTransaction();
            mediaEdit.setPathFile(filePath);
            mediaEdit.setThumbnailBytes(thumbnailBytes);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Copies thumbnail bytes from the caller's detached object into the stored record with the
     * same id.
     */
    public void updateMediaThumbnailBytes(Media media) {
        Realm realm = Realm.getDefaultInstance();
        Media mediaEdit = realm.where(Media.class).equalTo("id", media.getId()).findFirst();

        if (mediaEdit != null) {
            realm.beginTransaction();
            mediaEdit.setThumbnailBytes(media.getThumbnailBytes());
            realm.commitTransaction();
        }
        realm.close();
    }

//endregion

// region Notes

    public ArrayList<Notes> fetchAllNotes() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Notes> realmResults = realm.where(Notes.class)
                .sort("modifiedAt", Sort.DESCENDING)
                .findAll();

        ArrayList<Notes> result = new ArrayList<>();
        // Reading and deleting share one transaction: notes with empty content are purged as a
        // side effect, and the rest are returned newest-modified first.
        realm.beginTransaction();
        for (Notes note : realmResults) {
            if (note.getContent().length() == 0) {
                note.deleteFromRealm();
            } else {
                result.add(realm.copyFromRealm(note));
            }
        }
        realm.commitTransaction();

        realm.close();

        return result;
    }

    public Notes fetchNotesById(String id) {
        Realm realm = Realm.getDefaultInstance();
        Notes result = null;

        Notes resultsNotes = realm.where(Notes.class)
                .equalTo("id", id)
                .findFirst();

        if (resultsNotes != null) {
            result = realm.copyFromRealm(resultsNotes);
        }

        realm.close();

        return result;
    }

    public Notes createNotes(String content) {
        Realm realm = Realm.getDefaultInstance();
        Notes notes = new Notes();
        notes.setContent(content);

        realm.beginTransaction();
        realm.copyToRealm(notes);
        realm.commitTransaction();
        realm.close();
        return notes;
    }

    /**
     * Copies content and modifiedAt from the caller, so the caller must set modifiedAt for the
     * note to keep its place in the sort of fetchAllNotes.
     */
    public void updateNotes(Notes note) {
        Realm realm = Realm.getDefaultInstance();
        Notes notes = realm.where(Notes.class).equalTo("id", note.getId()).findFirst();
        if (notes != null) {
            realm.beginTransaction();
            notes.setContent(note.getContent());
            notes.setModifiedAt(note.getModifiedAt());
            realm.commitTransaction();
        }
        realm.close();
    }

    public void deleteNotes(Notes notes) {
        Realm realm = Realm.getDefaultInstance();
        Notes notesEdit = realm.where(Notes.class).equalTo("id", notes.getId()).findFirst();
        if (notesEdit != null) {
            realm.beginTransaction();
            notesEdit.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

//endregion

// region Password

    public ArrayList<Password> fetchPasswords() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Password> realmResults = realm.where(Password.class)
                .sort("modifiedAt", Sort.DESCENDING)
                .findAll();

        ArrayList<Password> result = new ArrayList<>();

        if (realmResults != null) {
            for (Password password : realmResults) {
                // Each row is detached one by one, giving the same newest-modified-first order as
                // the query.
                result.add(realm.copyFromRealm(password));
            }
        }

        realm.close();

        return result;
    }

    public Password fetchPasswordById(String id) {
        Realm realm = Realm.getDefaultInstance();
        Password result = null;

        Password resultsPassword = realm.where(Password.class)
                .equalTo("id", id)
                .findFirst();

        if (resultsPassword != null) {
            result = realm.copyFromRealm(resultsPassword);
        }

        realm.close();

        return result;
    }

    /**
     * Stores the given object in its own transaction; the caller's object itself stays unmanaged.
     */
    public void insertPassword(Password password) {
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        realm.copyToRealm(password);
        realm.commitTransaction();

        realm.close();
    }

    /**
     * Overwrites the seven listed fields of the stored record with the same id; any other field
     * keeps its stored value. An unknown id changes nothing.
     */
    public void updatePassword(Password password) {
        Realm realm = Realm.getDefaultInstance();

        Password passwordEdit = realm.where(Password.class)
                .equalTo("id", password.getId())
                .findFirst();

        if (passwordEdit != null) {
            realm.beginTransaction();
            passwordEdit.setTitle(password.getTitle());
            passwordEdit.setAccount(password.getAccount());
            passwordEdit.setUsername(password.getUsername());
            passwordEdit.setPassword(password.getPassword());
            passwordEdit.setWebsite(password.getWebsite());
            passwordEdit.setNotes(password.getNotes());
            passwordEdit.setModifiedAt(password.getModifiedAt());
            realm.commitTransaction();
        }

        realm.close();
    }

    public void deletePassword(Password password) {
        Realm realm = Realm.getDefaultInstance();
        Password passwordEdit = realm.where(Password.class)
                .equalTo("id", password.getId())
                .findFirst();

        if (passwordEdit != null) {
            realm.beginTransaction();
            passwordEdit.deleteFromRealm();
            realm.commitTransaction();
        }

        realm.close();
    }

//endregion

}
