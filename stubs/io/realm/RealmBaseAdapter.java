// Part of the stand-in for the Realm Java library, which cannot load on the JVM (see io.realm.Realm).
package io.realm;

import android.widget.BaseAdapter;

/** A list adapter over live results; it redraws its list after each commit to the store. */
public abstract class RealmBaseAdapter<T extends RealmObject> extends BaseAdapter {

    protected RealmResults<T> adapterData;
    private final RealmChangeListener<RealmResults<T>> listener = results -> notifyDataSetChanged();

    public RealmBaseAdapter(RealmResults<T> data) {
        adapterData = data;
        if (data != null) {
            data.addChangeListener(listener);
        }
    }

    @Override
    public int getCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData == null ? null : adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Shows other results, and follows their changes from now on. */
    public void updateData(RealmResults<T> data) {
        if (adapterData != null) {
            adapterData.removeChangeListener(listener);
        }
        adapterData = data;
        if (data != null) {
            data.addChangeListener(listener);
        }
        notifyDataSetChanged();
    }
}
