/*
 * Realm model for one saved login entry. It has a no-argument constructor and a constructor that
 * fills in every field. The id and modified date are not constructor arguments; they keep the
 * defaults set on their fields.
 */
package solmenia.app.photovault.models;

import java.util.Date;
import java.util.UUID;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A saved login. A new entry gets a random id and the current date as its modified date;
 * colorIndex is the colour of its letter icon.
 */
public class Password extends RealmObject {

    /**
     * Primary key, set to a fresh random UUID for each new instance; there is no setter, so the id
     * cannot be replaced from outside.
     */
    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    private String title;
    private String account;
    private String username;
    private String password;
    private String website;
    private String notes;
    private int colorIndex;
    /**
     * Starts at the construction time.
     */
    private Date modifiedAt = new Date();

    /**
     * Realm needs this public no-argument constructor to build instances when it reads them from
     * the database.
     */
    public Password() {
    }

    /**
     * Sets every field except id and modifiedAt. Those two keep their field defaults: a new UUID
     * and the construction time.
     */
    public Password(String title, String account, String username, String password, String website,
                    String notes, int colorIndex) {
        this.title = title;
        this.account = account;
        this.username = username;
        this.password = password;
        this.website = website;
        this.notes = notes;
        this.colorIndex = colorIndex;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    /**
     * No setter in this class refreshes modifiedAt when another field changes; callers must set it
     * through this method.
     */
    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
