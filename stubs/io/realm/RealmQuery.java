// Stands in for Realm's io.realm.RealmQuery (Realm's native library does not load on the JVM).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/** Conditions on one stored class, all of which an object must meet; results hold the managed objects. */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<RealmObject> table;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.clazz = clazz;
        this.table = store.table(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return condition(fieldName, value, false);
    }

    // Conditions are only ever joined by and, so a group does not change what matches.
    public RealmQuery<E> beginGroup() {
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> endGroup() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<Object> comparator = Comparator.comparing(
                object -> (Comparable) Realm.get(field, object),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator;
        return this;
    }

    /**
     * Unlike Realm, which throws when a query runs on a thread other than the one its Realm was
     * opened on, this stub makes no thread check. It only locks the table while scanning, and
     * returns a plain list filled at that moment rather than live results.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        synchronized (table) {
            for (RealmObject object : table) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    results.add(clazz.cast(object));
                }
            }
        }
        if (order != null) {
            results.sort(order);
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Object value, boolean equal) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> Objects.equals(Realm.get(field, object), value) == equal);
        return this;
    }
}
