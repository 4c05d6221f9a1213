package solmenia.app.photovault.models;

import java.util.Date;
import java.util.UUID;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A text note; a new note gets a random id and the current date as its modified date. */
public class Notes extends RealmObject {

    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private String content;
    /**
     * This is set only at construction. An edit keeps the old date unless setModifiedAt is called.
     */
    private Date modifiedAt = new Date();

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
