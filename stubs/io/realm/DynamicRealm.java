// Stands in for Realm's io.realm.DynamicRealm (Realm's native library does not load on the JVM).
package io.realm;

/** The stored rows of a file by class name, as a migration sees them. */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(Realm.Store store) {
        schema = new RealmSchema(store.rows);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
