// Stands in for Realm's io.realm.RealmObjectSchema (Realm's native library does not load on the JVM).
package io.realm;

import java.util.List;
import java.util.Map;

/** One stored class of a file, seen through its rows. */
public class RealmObjectSchema {
    private final List<Map<String, Object>> table;

    RealmObjectSchema(List<Map<String, Object>> table) {
        this.table = table;
    }

    /** True when the stored rows hold the field (an empty class holds none). */
    public boolean hasField(String fieldName) {
        return !table.isEmpty() && table.get(0).containsKey(fieldName);
    }

    /** Gives every stored row the field, set to the type's default value. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        Object value = null;
        if (fieldType == boolean.class) {
            value = false;
        } else if (fieldType == int.class) {
            value = 0;
        } else if (fieldType == long.class) {
            value = 0L;
        }
        for (Map<String, Object> row : table) {
            row.put(fieldName, value);
        }
        return this;
    }
}
