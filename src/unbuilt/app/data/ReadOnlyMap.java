/*
 * Wraps a LinkedHashMap of String keys and values and exposes it through Map and Parcelable.
 * Lookups forward to the backing map after rejecting non-String arguments, while writeToParcel
 * emits the entry count followed by each key and value string in insertion order.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Parcelable string map whose mutating operations all throw. */
public final class ReadOnlyMap implements Map, Parcelable, Z3.a_2 {
    /**
     * Stored by reference without copying, so later changes made through another reference to it
     * show up here.
     */
    public final LinkedHashMap map;

    public ReadOnlyMap(LinkedHashMap map) {
        this.map = map;
    }

    public static final ReadOnlyMapCompanion Companion = new ReadOnlyMapCompanion();

    /**
     * Android finds this static CREATOR field by name when rebuilding an instance from a parcel.
     */
    public static final Parcelable.Creator<ReadOnlyMap> CREATOR = new ParcelCreator(2);

    public static final M3.b_2[] serializers = {
        a.a_2.J(new B3.d_2(8))
    };

    @Override
    public final void clear() {
        // Every mutator throws the same exception; reads are the only supported operations.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object compute(Object object, BiFunction function) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object computeIfAbsent(Object object, Function function) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object computeIfPresent(Object object, BiFunction function) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean containsKey(Object obj) {
        // Non-String keys give false without reaching the map, e.g. containsKey(1) is false.
        return obj instanceof String && this.map.containsKey((String) obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        // Null is passed through; only non-null values that are not strings are rejected.
        return (obj == null || obj instanceof String) && this.map.containsValue((String) obj);
    }

    @Override
    public final int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public final Set entrySet() {
        // Returns the backing map's own entry view rather than a copy.
        return this.map.entrySet();
    }

    @Override
    public final Object get(Object obj) {
        // Non-String keys and absent keys both give null, so null cannot tell them apart.
        if (!(obj instanceof String)) {
            return null;
        }
        // Values are expected to be Strings; any other value makes this cast throw
        // ClassCastException.
        return (String) this.map.get((String) obj);
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Set keySet() {
        // keySet and values also return the backing map's views.
        return this.map.keySet();
    }

    @Override
    public final Object merge(Object object, Object object2, BiFunction function) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object put(Object object, Object object2) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void putAll(Map map) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object putIfAbsent(Object object, Object object2) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object remove(Object object) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object replace(Object object, Object object2) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean replace(Object object, Object object2, Object object3) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void replaceAll(BiFunction function) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean remove(Object object, Object object2) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return this.map.size();
    }

    @Override
    public final Collection values() {
        return this.map.values();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        LinkedHashMap map = this.map;
        // The count comes first so a reader knows how many pairs follow; {a=1, b=2} is written as
        // 2, a, 1, b, 2.
        parcel.writeInt(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Keys and values are cast to String, so a non-String entry fails here with
            // ClassCastException.
            parcel.writeString((String) entry.getKey());
            parcel.writeString((String) entry.getValue());
        }
    }
}
