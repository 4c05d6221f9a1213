/*
 * Realm model for one vault item. The stored fields are the album link, file path, video flag,
 * thumbnail bytes and creation date, keyed by a string id. The fields marked @Ignore sit on the
 * same object so screens can carry selection and decoded images with it.
 */
package solmenia.app.photovault.models;

import android.graphics.Bitmap;

import java.util.Date;
import java.util.UUID;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * A photo or video kept in an album; the file lives at pathFile. The selection flag, the captured
 * image bytes and the decoded thumbnail are screen state only and are never stored.
 */
public class Media extends RealmObject {

    /**
     * Primary key, set to a fresh random UUID for each new instance; there is no setter, so the id
     * cannot be replaced from outside.
     */
    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    /**
     * Id of the owning Album, held as a plain string value rather than a Realm relation.
     */
    private String albumId;
    private String pathFile;
    private boolean isVideo;
    private byte[] thumbnailBytes;
    /**
     * Set to the construction time; setCreatedAt replaces it.
     */
    private Date createdAt = new Date();

    @Ignore
    private boolean isSelected;
    @Ignore
    private byte[] imageBytes;
    @Ignore
    private Bitmap thumbnailBitmap;

    public String getId() {
        return id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getPathFile() {
        return pathFile;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public void setThumbnailBytes(byte[] thumbnailBytes) {
        this.thumbnailBytes = thumbnailBytes;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    /**
     * Not stored by Realm, so an object read back from the database starts with this field null.
     */
    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }
}
