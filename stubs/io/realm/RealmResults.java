// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

import android.os.Handler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The live rows of a query. Read after a commit (or inside a transaction) they run the query
 * again, so they show the store as it is now. Iterating walks a snapshot, so rows may be deleted
 * in the loop.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private List<E> rows;
    private long version = -1;
    /** Set once this has been handed to its Realm for commit notices. */
    boolean watched;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    public void deleteAllFromRealm() {
        realm.store.delete(new ArrayList<>(rows()));
    }

    /** The listener runs on this thread's looper after each commit, and once after findAllAsync. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(new Listener(listener, Realm.handlerForThisThread()));
        realm.watch(this);
    }

    void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.removeIf(entry -> entry.listener == listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    void notifyListeners() {
        for (Listener listener : listeners) {
            listener.post();
        }
    }

    private List<E> rows() {
        boolean inTransaction = Thread.holdsLock(realm.store);
        synchronized (realm.store) {
            if (rows == null || version != realm.store.version || inTransaction) {
                version = realm.store.version;
                rows = query.evaluate();
            }
            return rows;
        }
    }

    /** One listener with the handler of the thread that added it; a call pending there is not repeated. */
    private final class Listener {
        final RealmChangeListener<RealmResults<E>> listener;
        final Handler handler;
        final AtomicBoolean pending = new AtomicBoolean();

        Listener(RealmChangeListener<RealmResults<E>> listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        void post() {
            if (pending.compareAndSet(false, true)) {
                handler.post(() -> {
                    pending.set(false);
                    if (!realm.isClosed() && listeners.contains(this)) {
                        listener.onChange(RealmResults.this);
                    }
                });
            }
        }
    }
}
