/*
 * Stand-in for Realm's io.realm.Realm: an in-memory object store for this process, since the real
 * library's native code and bytecode enhancer cannot run on the JVM. One store per running app (the
 * Application that init receives), shared by every instance and thread.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context application;
    private static Map<Class<?>, List<Object>> tables;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app != application) {
            application = app;
            tables = new HashMap<>();
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (tables == null)
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return new Realm();
    }

    private static synchronized List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /** Changes are seen at once by every instance, so a transaction only marks the change. */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void refresh() {
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, table(clazz));
    }

    public void delete(Class<?> clazz) {
        List<Object> table = table(clazz);
        synchronized (table) {
            table.clear();
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        List<Object> table = table(object.getClass());
        synchronized (table) {
            table.add(object);
        }
        return object;
    }

    @Override
    public void close() {
    }
}
