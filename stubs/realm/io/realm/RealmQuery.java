/*
 * Stand-in for Realm's io.realm.RealmQuery: filters a class's stored objects by field name.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<Object> table;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Class<E> clazz, List<Object> table) {
        this.clazz = clazz;
        this.table = table;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        filters.add(o -> Objects.equals(value(o, field), value));
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        filters.add(o -> Objects.equals(value(o, field), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        filters.add(o -> !Objects.equals(value(o, field), value));
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort sortOrder) {
        Comparator<Object> byField = Comparator.comparing(o -> (Comparable) value(o, field));
        order = sortOrder == Sort.ASCENDING ? byField : byField.reversed();
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (table) {
            for (Object o : table)
                if (filters.stream().allMatch(f -> f.test(o)))
                    found.add((E) o);
        }
        if (order != null)
            found.sort(order);
        // Unlike Realm, whose RealmResults are live and follow later changes to the store, this
        // stub returns a fixed list of the matches found at the time of the call.
        return new RealmResults<>(table, found);
    }

    /** The highest value of a numeric field, or null when nothing matches. */
    public Number max(String field) {
        Number max = null;
        for (E o : findAll()) {
            Number n = (Number) value(o, field);
            if (max == null || n.doubleValue() > max.doubleValue())
                max = n;
        }
        return max;
    }

    private Object value(Object o, String field) {
        try {
            Field f = clazz.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Field not found: " + field, e);
        }
    }
}
