/*
 * Stand-in for the Realm Java library (io.realm). The served library's native core links
 * Android's own libc and liblog, so it cannot load on the JVM where this app is built and run
 * (Robolectric). This package replaces it with a small in-memory object store of its own, holding
 * only the members the app calls:
 * - one store per default configuration, shared by every Realm instance and thread of the process;
 * - copyToRealm / copyToRealmOrUpdate store the whole object graph, update rows by @PrimaryKey in
 *   place (a stored object keeps its identity) and return the stored objects;
 * - query results are live, and change listeners run after each commit on the looper of the
 *   thread that added them;
 * - asynchronous transactions run one at a time on a background thread, in the order made.
 * Stored objects are plain Java objects shared by all threads; nothing is written to disk.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One open handle on the store of a configuration. Each instance is closed on its own. */
public class Realm {

    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    /** Results of this instance that have change listeners. */
    final List<RealmResults<?>> watched = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Nothing to set up: the store lives in memory. */
    public static void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** The configuration set last, or null before setDefaultConfiguration. */
    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** A new instance on the default configuration's store. */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration first.");
        }
        return new Realm(configuration.store);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes this instance; the listeners on its results stop. */
    public void close() {
        closed = true;
        store.watchers.remove(this);
        watched.clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /** Runs the transaction holding the store's write lock, then commits. */
    public void executeTransaction(Transaction transaction) {
        try {
            synchronized (store) {
                transaction.execute(this);
            }
        } finally {
            store.commit();
        }
    }

    /** Queues the transaction and returns; queued transactions run in order on one thread. */
    public void executeTransactionAsync(Transaction transaction) {
        store.writer.execute(() -> {
            Realm realm = new Realm(store);
            try {
                realm.executeTransaction(transaction);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        });
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return store.copy(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.copy(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return store.copyAll(objects, true);
    }

    public void deleteAll() {
        store.deleteAll();
    }

    /** Makes commits reach the listeners of these results. */
    void watch(RealmResults<?> results) {
        if (!results.watched) {
            results.watched = true;
            watched.add(results);
            store.watchers.add(this);
        }
    }

    /** A handler on the calling thread's looper, or the main looper on a thread without one. */
    static Handler handlerForThisThread() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }
}
