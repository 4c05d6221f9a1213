/*
 * Stores the app's small persistent settings in the private SharedPreferences file "share_prefs",
 * reached through one lazily created shared instance. All reads go through get, which picks the
 * typed getter from the requested class, and all writes go through put, which picks the typed
 * setter from the value's runtime class. The named accessors fix each key to one type: flags are
 * Boolean, the passcode is a String, the install date is a Long and the photo counter is an
 * Integer.
 */
package solmenia.app.photovault.helper;

import android.content.Context;
import android.content.SharedPreferences;

import solmenia.app.photovault.application.PhotoVaultApplication;

import java.util.Date;

public class PreferencesHelper {

    /**
     * Created on the first getInstance call, so the application instance must already be available
     * by then.
     */
    public static PreferencesHelper mInstance;

    public SharedPreferences mSharedPreferences;

    // Key
    public final String OPENED_APP = "opened_app";
    public final String PASSCODE_KEY = "pass_code";
    public final String CREATED_DEFAULT_ALBUM_KEY = "created_default_album";
    public final String CREATED_DOWNLOAD_ALBUM_KEY = "created_download_album";
    public final String DATE_INSTALL_APP = "date_install_app";
    public final String COUNT_USE_PHOTO = "count_use_photo";

    public PreferencesHelper() {
        mSharedPreferences = PhotoVaultApplication.getInstance()
                .getSharedPreferences("share_prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PreferencesHelper();
        }

        return mInstance;
    }

    /**
     * A missing key yields the type's zero value: "" for String, false, 0.0f, 0 or 0L. A class
     * outside these five returns null. A key must be read with the same type it was written with,
     * because SharedPreferences throws ClassCastException on a mismatch.
     */
    public Object get(String key, Class clazz) {
        if (clazz == String.class) {
            return mSharedPreferences.getString(key, "");
        } else if (clazz == Boolean.class) {
            return mSharedPreferences.getBoolean(key, false);
        } else if (clazz == Float.class) {
            return mSharedPreferences.getFloat(key, 0.0f);
        } else if (clazz == Integer.class) {
            return mSharedPreferences.getInt(key, 0);
        } else if (clazz == Long.class) {
            return mSharedPreferences.getLong(key, 0);
        } else {
            return null;
        }
    }

    /**
     * A value of any other type, including null, matches no branch, so apply commits an empty edit
     * and the stored value stays unchanged.
     */
    public void put(String key, Object object) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // apply updates the in-memory map at once and writes to disk asynchronously, so a get
        // right after put already sees the new value.
        editor.apply();
    }

    public boolean isOpenedApp() {
        return (boolean) get(OPENED_APP, Boolean.class);
    }

    public void setOpenedApp() {
        put(OPENED_APP, true);
    }

    public String getPasscode() {
        return (String) get(PASSCODE_KEY, String.class);
    }

    public void setPasscode(String passcode) {
        put(PASSCODE_KEY, passcode);
    }

    public boolean isCreatedDefaultAlbum() {
        return (boolean) get(CREATED_DEFAULT_ALBUM_KEY, Boolean.class);
    }

    public void setCreatedDefaultAlbum() {
        put(CREATED_DEFAULT_ALBUM_KEY, true);
    }

    public boolean isCreatedDownloadAlbum() {
        return (boolean) get(CREATED_DOWNLOAD_ALBUM_KEY, Boolean.class);
    }

    public void setCreatedDownloadAlbum() {
        put(CREATED_DOWNLOAD_ALBUM_KEY, true);
    }

    public void setDateInstallApp() {
        // The long millisecond timestamp is autoboxed to Long, so it takes the putLong branch and
        // must be read back with Long.class.
        put(DATE_INSTALL_APP, new Date(System.currentTimeMillis()).getTime());
    }

    public int getCountUsePhoto() {
        // Returns 0 until setCountUsePhoto has stored a value.
        return (int) get(COUNT_USE_PHOTO, Integer.class);
    }

    public void setCountUsePhoto(int countUse) {
        put(COUNT_USE_PHOTO, countUse);
    }
}
