package solmenia.app.photovault.models;

import java.util.Date;
import java.util.UUID;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A vault album. A new album gets a random id and the current date; the two default albums get
 * fixed ids through setId.
 */
public class Album extends RealmObject {

    /**
     * The id is fixed when the object is built. Call setId before the album is stored, because
     * Realm rejects changing the primary key of a managed object.
     */
    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private String name;
    private byte[] thumbnailBytes;
    // Soft delete flag; fetchAlbums leaves flagged albums out until they are purged or restored.
    private boolean isDeleted;
    /**
     * Rows brought over by RealmMigrations without this field read null here.
     */
    private Date createdAt = new Date();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public void setThumbnailBytes(byte[] thumbnailBytes) {
        this.thumbnailBytes = thumbnailBytes;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
