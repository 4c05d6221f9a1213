// Stands in for Realm's io.realm.RealmMigration (Realm's native library does not load on the JVM).
package io.realm;

/** Called when a file is opened whose stored schema version is below the configuration's. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
