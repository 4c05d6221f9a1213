// Stands in for Realm's io.realm.RealmConfiguration (Realm's native library does not load on the JVM).
package io.realm;

/** Names the file under the app's files dir; its store is opened (read from the file) on first use. */
public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;
    private Realm.Store store;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    synchronized Realm.Store store() {
        if (store == null) {
            store = new Realm.Store(this);
        }
        return store;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
