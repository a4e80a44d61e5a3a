// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on one model class, all of which a row must meet. A field name may be a path
 * through link fields, such as "event.selected"; a null link fails the condition.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> type;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> lessThan(String field, Date value) {
        return where(field, v -> v != null && ((Date) v).before(value));
    }

    public RealmQuery<E> beginsWith(String field, String value, Case casing) {
        return where(field, v -> v != null
                && ((String) v).regionMatches(casing == Case.INSENSITIVE, 0, value, 0, value.length()));
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /** Orders by the field, nulls first when ascending. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort sortOrder) {
        Comparator<Object> byField = Comparator.comparing(
                row -> (Comparable) RealmStore.readPath(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    /** Live results: they run this query again when read after a commit. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    /** Like findAll; the change listeners added on this thread are called once it has loaded. */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(realm, this);
        Realm.handlerForThisThread().post(results::notifyListeners);
        return results;
    }

    /** The first matching row, or null. */
    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmObject row : realm.store.rows(type)) {
                if (matches(row)) {
                    rows.add(type.cast(row));
                }
            }
            if (order != null) {
                rows.sort(order);
            }
        }
        return rows;
    }

    private boolean matches(RealmObject row) {
        for (Predicate<Object> condition : conditions) {
            if (!condition.test(row)) {
                return false;
            }
        }
        return true;
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        conditions.add(row -> test.test(RealmStore.readPath(row, field)));
        return this;
    }
}
