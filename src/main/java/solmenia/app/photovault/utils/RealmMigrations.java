package solmenia.app.photovault.utils;

import java.util.Date;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Brings a vault file of an older schema (below version 3) up to the current models: each stored
 * class and field the models use is added where the file lacks it, with the type's default value.
 */
public class RealmMigrations implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // New int and boolean fields read 0 and false on old rows. String, byte[] and Date fields
        // read null.
        addMissing(schema, "Album", "id", String.class, "name", String.class,
                "thumbnailBytes", byte[].class, "isDeleted", boolean.class, "createdAt", Date.class);
        addMissing(schema, "Media", "id", String.class, "albumId", String.class,
                "pathFile", String.class, "isVideo", boolean.class, "thumbnailBytes", byte[].class,
                "createdAt", Date.class);
        addMissing(schema, "Notes", "id", String.class, "content", String.class,
                "modifiedAt", Date.class);
        addMissing(schema, "Password", "id", String.class, "title", String.class,
                "account", String.class, "username", String.class, "password", String.class,
                "website", String.class, "notes", String.class, "colorIndex", int.class,
                "modifiedAt", Date.class);
    }

    /** fields: name, type pairs. */
    private static void addMissing(RealmSchema schema, String className, Object... fields) {
        RealmObjectSchema objectSchema = schema.contains(className)
                ? schema.get(className) : schema.create(className);
        for (int i = 0; i < fields.length; i += 2) {
            // Only the name is checked, so an existing field keeps its type even if it differs
            // from the one listed.
            if (!objectSchema.hasField((String) fields[i])) {
                objectSchema.addField((String) fields[i], (Class<?>) fields[i + 1]);
            }
        }
    }
}
