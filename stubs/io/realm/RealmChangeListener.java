// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

/** Called on the looper of the thread that added it, after each commit to the store. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
