// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

/** Whether a string condition of a RealmQuery tells upper and lower case apart. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
