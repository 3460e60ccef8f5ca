/*
 * Parcelable creator that rebuilds ParcelableBooleanState objects. Its arrays are typed
 * ParcelableBooleanState whatever kind holds.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates saved states from parcels; kind 1 makes a ParcelableBooleanState. */
@SuppressWarnings("rawtypes")
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return new ParcelableBooleanState(source, loader);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Delegates with a null class loader, passed to ParcelableBooleanState's constructor as
        // is.
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableBooleanState[size];
    }
}
