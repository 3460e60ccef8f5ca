/*
 * Parcelable value holding a RootTelemetryConfiguration, two flags, an int code and two optional
 * int arrays. writeToParcel writes them as fields with ids 1 to 6 inside an object header through
 * ParcelWriter, and the ParcelCreator built with 0 handles creation.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class TelemetryParcel extends ParcelableBase {
    /**
     * The creator has to read fields under the same ids that writeToParcel uses.
     */
    public static final Parcelable.Creator<TelemetryParcel> CREATOR = new ParcelCreator(0);

    public final RootTelemetryConfiguration config;

    public final boolean sendFlag;

    public final boolean reportFlag;

    public final int[] firstIntArray;

    public final int code;

    public final int[] secondIntArray;

    public TelemetryParcel(RootTelemetryConfiguration config, boolean sendFlag, boolean reportFlag, int[] firstIntArray, int code, int[] secondIntArray) {
        this.config = config;
        this.sendFlag = sendFlag;
        this.reportFlag = reportFlag;
        this.firstIntArray = firstIntArray;
        this.code = code;
        this.secondIntArray = secondIntArray;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Opens the outer header with id 20293 and keeps its start, so the closing call at the end
        // can finish it.
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeParcelable(parcel, 1, this.config, flags);
        // Each int-sized field gets a header with its id and size 4 before the value, and booleans
        // are written as 1 or 0.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(sendFlag?1:0);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(reportFlag?1:0);
        // A null array writes nothing, not even a header, which is different from how an empty
        // array is written.
        if (firstIntArray != null) {
            // A variable-length field opens its own header and closes it at the recorded start
            // once the data is written.
            int startPos = ParcelWriter.beginObjectHeader(parcel, 4);
            parcel.writeIntArray(firstIntArray);
            ParcelWriter.finishObjectHeader(parcel, startPos);
        }
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(code);
        if (secondIntArray != null) {
            int startPos = ParcelWriter.beginObjectHeader(parcel, 6);
            parcel.writeIntArray(secondIntArray);
            ParcelWriter.finishObjectHeader(parcel, startPos);
        }
        // Has to run after every field so that the outer header covers them all.
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
