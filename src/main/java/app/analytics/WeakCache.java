/*
 * Tracks live objects of one class by identity without keeping them alive: each object is stored
 * in a WeakReference under a key made from the class name and its identity hash. put and remove
 * derive that key and change the map under lock, and forEach visits only objects that have not
 * been collected.
 */
package app.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class WeakCache<V> {
    public final String keyName;
    public final Object lock;
    /**
     * Entries whose referent was collected stay in the map until their key is removed or
     * overwritten; forEach skips them.
     */
    public final HashMap<String, WeakReference<V>> data;

    public final V put(V key) {
        String k = this.keyOf(key);
        WeakReference<V> value = new WeakReference<>(key);
        synchronized (this.lock) {
            WeakReference<V> previous = this.data.put(k, value);
            // Gives back the object previously stored under the same identity key, or null if
            // there was none or it has been collected.
            return previous != null ? previous.get() : null;
        }
    }

    /**
     * Needs the same instance that was put, since the key comes from its identity hash, not from
     * equals.
     */
    public final void remove(V key) {
        String k = this.keyOf(key);
        synchronized (this.lock) {
            this.data.remove(k);
        }
    }

    public final void forEach(Function1<? super V, Unit> action) {
        // size is read without the lock, but it only sets the initial capacity.
        ArrayList<V> values = new ArrayList<>(this.data.size());
        synchronized (this.lock) {
            Collection<WeakReference<V>> references = this.data.values();
            for (WeakReference<V> reference : references) {
                V value = reference.get();
                if (value != null) {
                    values.add(value);
                }
            }
        }

        // The action runs on a snapshot after the lock is released, so it may call put or remove
        // without disturbing the iteration above.
        for (V value : values) {
            action.invoke(value);
        }

    }

    public final String keyOf(V value) {
        // keyName comes from the constructor's class, not from value's runtime class; e.g.
        // WeakCache(String.class) and identity hash 255 give java.lang.String@ff.
        return this.keyName + "@" + Integer.toHexString(System.identityHashCode(value));
    }

    public WeakCache(Class<V> clazz) {
        this.lock = new Object();
        this.keyName = clazz.getName();
        this.data = new HashMap<>();
    }
}
