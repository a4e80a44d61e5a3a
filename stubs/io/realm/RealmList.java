// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

import java.util.ArrayList;

/**
 * A to-many link of a model. Its RealmObject elements are stored in their own class's table when
 * the owner is copied into the store. Gson fills it through the public no-argument constructor.
 */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
