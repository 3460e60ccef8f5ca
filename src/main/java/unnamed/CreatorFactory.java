/*
 * One creator class serves two payload types. kind picks the type for both createFromParcel and
 * newArray, so the array always matches the objects made.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes saved states from parcels: kind 3 a ParcelablePayload, any other a PayloadEntry. */
@SuppressWarnings("rawtypes")
public final class CreatorFactory implements Parcelable.Creator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // For example, kind 3 reads a ParcelablePayload, while kind 0 or 5 reads a PayloadEntry.
        return kind == 3 ? new ParcelablePayload(source) : new PayloadEntry(source);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 3 ? new ParcelablePayload[size] : new PayloadEntry[size];
    }
}
