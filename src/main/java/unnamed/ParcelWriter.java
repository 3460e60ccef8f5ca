/*
 * Low-level helpers that write SafeParcel field headers and values by hand.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Writes numbered fields the way SafeParcelReader reads them: a header of the field id and the
 * size, then the value.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** Starts a field of unknown size; returns where its data starts, for finishObjectHeader. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        // The size isn't known yet, so the id goes with the 0xFFFF marker and a zero placeholder
        // follows it. finishObjectHeader later writes the real size into that placeholder.
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /** A field of known size: sizes below 0xFFFF share the id's int, larger ones follow it. */
    public static void writeHeader(Parcel parcel, int id, int size) {
        // Example: id 2 with size 8 takes one int, 8 << 16 | 2. Size 70000 takes two ints: the
        // marker combined with id 2, then 70000.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** A null value writes no field. */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, false);
    }
}
