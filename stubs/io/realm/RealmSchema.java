// Stands in for Realm's io.realm.RealmSchema (Realm's native library does not load on the JVM).
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The classes a file stores, each a list of rows (field name to value). */
public class RealmSchema {
    private final Map<String, List<Map<String, Object>>> rows;

    RealmSchema(Map<String, List<Map<String, Object>>> rows) {
        this.rows = rows;
    }

    public boolean contains(String className) {
        return rows.containsKey(className);
    }

    public RealmObjectSchema get(String className) {
        List<Map<String, Object>> table = rows.get(className);
        return table == null ? null : new RealmObjectSchema(table);
    }

    public RealmObjectSchema create(String className) {
        // Replaces an existing class here; Realm throws instead.
        rows.put(className, new ArrayList<>());
        return get(className);
    }
}
