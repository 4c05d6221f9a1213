// Stands in for Realm's io.realm.RealmObject (Realm's native library does not load on the JVM).
package io.realm;

import java.util.List;

/** Base of the stored models; set on managed objects, null on detached ones. */
public abstract class RealmObject {
    transient Realm.Store store;

    /** Removes this managed object from its store; saved with the enclosing transaction. */
    public final void deleteFromRealm() {
        List<RealmObject> table = store.table(getClass());
        synchronized (table) {
            table.removeIf(object -> object == this);
        }
        store = null;
    }
}
