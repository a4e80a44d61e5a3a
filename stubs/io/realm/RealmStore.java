// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The in-memory database behind one RealmConfiguration: a table of stored objects per model
 * class. Its monitor is the write lock: a transaction holds it from start to commit, and every
 * read takes it, so all threads see one consistent store. A write made outside a transaction
 * commits by itself.
 */
final class RealmStore {

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, Table> tables = new HashMap<>();
    /** Raised by each commit; results re-run their query when it has moved. */
    long version;
    /** Realms with results that have change listeners. */
    final Set<Realm> watchers = new CopyOnWriteArraySet<>();
    /**
     * Runs the asynchronous transactions one at a time, in the order they were made. Its one
     * thread ends when idle, so stores that are no longer used hold no thread.
     */
    final ThreadPoolExecutor writer = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "realm-async-writer");
                thread.setDaemon(true);
                return thread;
            });

    RealmStore() {
        writer.allowCoreThreadTimeOut(true);
    }

    private static final class Table {
        final List<RealmObject> rows = new ArrayList<>();
        final Map<Object, RealmObject> byKey = new HashMap<>();
        final Field key;

        Table(Class<?> type) {
            Field found = null;
            for (Field field : fields(type)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    found = field;
                }
            }
            key = found;
        }
    }

    synchronized List<RealmObject> rows(Class<?> type) {
        return table(type).rows;
    }

    /** Stores the object and everything it links to; returns the stored object. */
    <E extends RealmObject> E copy(E object, boolean update) {
        return copyAll(Collections.singletonList(object), update).get(0);
    }

    <E extends RealmObject> List<E> copyAll(Iterable<E> objects, boolean update) {
        List<E> stored = new ArrayList<>();
        synchronized (this) {
            Map<Object, RealmObject> done = new IdentityHashMap<>();
            for (E object : objects) {
                @SuppressWarnings("unchecked")
                E row = (E) copy(object, update, done);
                stored.add(row);
            }
        }
        commitIfOutsideTransaction();
        return stored;
    }

    /**
     * A row with a primary key that is already stored keeps its identity and takes the new field
     * values. Objects without a key become new rows.
     */
    private RealmObject copy(RealmObject source, boolean update, Map<Object, RealmObject> done) {
        if (source.realmStore == this) {
            return source;
        }
        RealmObject stored = done.get(source);
        if (stored != null) {
            return stored;
        }
        Table table = table(source.getClass());
        Object key = table.key == null ? null : read(table.key, source);
        stored = table.key == null ? null : table.byKey.get(key);
        if (stored != null && !update) {
            throw new IllegalArgumentException("A " + source.getClass().getSimpleName()
                    + " with primary key " + key + " is already stored.");
        }
        if (stored == null) {
            stored = newInstance(source.getClass());
            stored.realmStore = this;
            table.rows.add(stored);
            if (table.key != null) {
                table.byKey.put(key, stored);
            }
        }
        done.put(source, stored);
        for (Field field : fields(source.getClass())) {
            Object value = read(field, source);
            if (value instanceof RealmObject) {
                value = copy((RealmObject) value, update, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmObject ? copy((RealmObject) element, update, done) : element);
                }
                value = list;
            }
            write(field, stored, value);
        }
        return stored;
    }

    /** Removes the rows, and clears the links and list entries of other rows that point at them. */
    void delete(Collection<? extends RealmObject> objects) {
        synchronized (this) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            for (RealmObject object : objects) {
                if (object.realmStore != this) {
                    continue;
                }
                Table table = table(object.getClass());
                table.rows.removeIf(row -> row == object);
                if (table.key != null) {
                    table.byKey.remove(read(table.key, object), object);
                }
                object.realmStore = null;
                gone.add(object);
            }
            for (Map.Entry<Class<?>, Table> entry : tables.entrySet()) {
                for (Field field : fields(entry.getKey())) {
                    for (RealmObject row : entry.getValue().rows) {
                        Object value = read(field, row);
                        if (value instanceof RealmObject && gone.contains(value)) {
                            write(field, row, null);
                        } else if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(gone::contains);
                        }
                    }
                }
            }
        }
        commitIfOutsideTransaction();
    }

    void deleteAll() {
        synchronized (this) {
            for (Table table : tables.values()) {
                for (RealmObject row : table.rows) {
                    row.realmStore = null;
                }
            }
            tables.clear();
        }
        commitIfOutsideTransaction();
    }

    /** Ends a write: moves the version on and tells every listener, on its own looper. */
    void commit() {
        synchronized (this) {
            version++;
        }
        for (Realm realm : watchers) {
            for (RealmResults<?> results : realm.watched) {
                results.notifyListeners();
            }
        }
    }

    private void commitIfOutsideTransaction() {
        if (!Thread.holdsLock(this)) {
            commit();
        }
    }

    private Table table(Class<?> type) {
        return tables.computeIfAbsent(type, Table::new);
    }

    /** Reads a field, or a path of link fields such as "event.selected"; null past a null link. */
    static Object readPath(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            object = read(field(object.getClass(), name), object);
        }
        return object;
    }

    /** The stored fields of a model: its own and its superclasses' up to RealmObject. */
    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = t; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    private static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no field " + name);
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<? extends RealmObject> type) {
        try {
            java.lang.reflect.Constructor<? extends RealmObject> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
    }
}
