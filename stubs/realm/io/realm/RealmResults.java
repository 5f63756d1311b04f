/*
 * Stand-in for Realm's io.realm.RealmResults: a snapshot of the objects a query found. The objects
 * are the stored ones, so a setter inside a transaction changes the store.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {

    private final List<Object> table;

    RealmResults(List<Object> table, List<E> found) {
        super(found);
        this.table = table;
    }

    /** A snapshot never changes, so the listener is never called. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
    }

    public boolean deleteAllFromRealm() {
        synchronized (table) {
            table.removeAll(this);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
