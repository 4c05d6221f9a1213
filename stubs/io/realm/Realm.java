// Stands in for Realm's io.realm.Realm (Realm's native library does not load on the JVM).
// Objects live in memory, one store per configuration, and each commit writes the store to the
// configuration's file under the app's files dir (Java serialization of the stored field values).
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Realm.context = context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        return new Realm(defaultConfiguration.store());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** Stores a managed copy of the object and returns it; the object passed in stays detached. */
    public <E extends RealmObject> E copyToRealm(E object) {
        E managed = copy(object);
        List<RealmObject> table = store.table(object.getClass());
        synchronized (table) {
            for (Field field : fields(object.getClass())) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    for (RealmObject stored : table) {
                        if (Objects.equals(get(field, stored), get(field, managed))) {
                            throw new IllegalArgumentException("Primary key value already exists: " + get(field, managed));
                        }
                    }
                }
            }
            table.add(managed);
        }
        managed.store = store;
        return managed;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        ArrayList<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    public void beginTransaction() {
        store.lock.lock();
    }

    public void commitTransaction() {
        try {
            store.save();
        } finally {
            store.lock.unlock();
        }
    }

    @Override
    public void close() {
    }

    /** The stored fields of a model: all its own fields but static, transient and @Ignore ones. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name + " in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E newObject(Class<E> clazz, Map<String, Object> values) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Field field : fields(clazz)) {
                Object value = values.get(field.getName());
                if (values.containsKey(field.getName()) && (value != null || !field.getType().isPrimitive())) {
                    field.set(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> values(Object object) {
        HashMap<String, Object> values = new HashMap<>();
        for (Field field : fields(object.getClass())) {
            values.put(field.getName(), get(field, object));
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        return (E) newObject(object.getClass(), values(object));
    }

    /** The objects of one configuration: rows read from its file, turned into objects per class on first use. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final Map<String, List<Map<String, Object>>> rows = new HashMap<>();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private final File file;
        private final long version;

        @SuppressWarnings("unchecked")
        Store(RealmConfiguration configuration) {
            file = new File(context.getFilesDir(), configuration.name);
            version = configuration.schemaVersion;
            long storedVersion = version;
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    storedVersion = in.readLong();
                    rows.putAll((Map<String, List<Map<String, Object>>>) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    throw new IllegalStateException("Cannot read " + file, e);
                }
            }
            if (storedVersion < version && configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(this), storedVersion, version);
                save();
            }
        }

        synchronized List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                List<Map<String, Object>> stored = rows.remove(clazz.getSimpleName());
                if (stored != null) {
                    for (Map<String, Object> row : stored) {
                        RealmObject object = (RealmObject) newObject(clazz, row);
                        object.store = this;
                        table.add(object);
                    }
                }
                tables.put(clazz, table);
            }
            return table;
        }

        synchronized void save() {
            HashMap<String, List<Map<String, Object>>> out = new HashMap<>(rows);
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                List<Map<String, Object>> list = new ArrayList<>();
                synchronized (entry.getValue()) {
                    for (RealmObject object : entry.getValue()) {
                        list.add(values(object));
                    }
                }
                out.put(entry.getKey().getSimpleName(), list);
            }
            file.getParentFile().mkdirs();
            try (ObjectOutputStream outStream = new ObjectOutputStream(new FileOutputStream(file))) {
                outStream.writeLong(version);
                outStream.writeObject(out);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }
}
