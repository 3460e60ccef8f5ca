/*
 * Static helpers: a runtime permission check handed straight to ContextCompat, and field writers
 * for a safe-parcel layout, each keyed by a field id. The header calls delegate to ParcelWriter,
 * while the bundle and typed-array writers go to the SafeParcelWriter library.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** ContextCompat's permission check, under the name the attach menu uses; parcel field writers. */
public final class CompatUtils {
    private CompatUtils() {
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * The int returned here is what finishHeader takes as start, so the two calls pair up around
     * the fields written between them.
     */
    public static int beginHeader(Parcel parcel, int id) {
        return ParcelWriter.beginObjectHeader(parcel, id);
    }

    public static void finishHeader(Parcel parcel, int start) {
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        ParcelWriter.writeHeader(parcel, id, size);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        ParcelWriter.writeParcelable(parcel, id, value, flags);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        // Passing false means a null bundle is skipped rather than written as a null field.
        SafeParcelWriter.writeBundle(parcel, id, bundle, false);
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] values, int flags) {
        // As with writeBundle, false means a null array writes nothing.
        SafeParcelWriter.writeTypedArray(parcel, id, values, flags, false);
    }
}
