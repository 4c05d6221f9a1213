// Stands in for Realm's io.realm.RealmResults (Realm's native library does not load on the JVM).
package io.realm;

import java.util.ArrayList;

/** The managed objects a query matched, in query order; a snapshot taken when the query ran. */
public class RealmResults<E> extends ArrayList<E> {
}
