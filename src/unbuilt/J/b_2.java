/*
 * Rebuilds saved-state objects from a Parcel, with the kind field fixed at construction choosing
 * the type: 0 yields the shared c_2.l, 1 a new d1_2, any other value a new A_2. The loader-less
 * overload behaves the same with a null class loader, and newArray builds an array of the matching
 * type.
 */
package J;

import android.os.Parcel;
import android.os.Parcelable;

import n.d1_2;

import p1.A_2;

/** Creates one of three saved-state types, chosen by {@link #a}. */
public final class b_2 implements Parcelable.ClassLoaderCreator {
    public final int a;

    public b_2(int kind) {
        a = kind;
    }

    @Override public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (a) {
            case 0:
                // Kind 0 expects a null superState in the parcel; any saved parent state is
                // rejected instead of being silently dropped.
                if (source.readParcelable(loader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return c_2.l;
            case 1:
                return new d1_2(source, loader);
            default:
                return new A_2(source, loader);
        }
    }
    @Override public final Object createFromParcel(Parcel source) {
        switch (a) {
            case 0:
                if (source.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return c_2.l;
            case 1:
                return new d1_2(source, null);
            default:
                return new A_2(source, null);
        }
    }
    @Override public final Object[] newArray(int size) {
        switch (a) {
            case 0:
                return new c_2[size];
            case 1:
                return new d1_2[size];
            default:
                return new A_2[size];
        }
    }
}
