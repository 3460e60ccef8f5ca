/*
 * Turns SafeParcel data back into one of three objects, chosen by the kind given at construction.
 * createFromParcel reads every field inside the object header into local slots, then builds the
 * object for its kind from them. newArray makes an array of the same type. A single reader serves
 * all kinds because each case label combines the kind with the field id.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back what a parcelable's writeToParcel wrote, field by field; kind tells which: 0
 * TelemetryParcel, 23 IntentParcelable, 29 RequestResponse.
 */
@SuppressWarnings("rawtypes")
public class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        RootTelemetryConfiguration config = null;
        boolean sendFlag = false;
        boolean reportFlag = false;
        int[] firstIntArray = null;
        int code = 0;
        int[] secondIntArray = null;
        Intent intent = null;
        RequestResponse response = new RequestResponse();
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // The field id is offset by kind times ten. For kind 29, field id 3 gives 293, the
            // count. For kind 0, field id 5 gives 5, the code.
            int field = kind * 10 + SafeParcelReader.getFieldId(header);
            switch (field) {
                case 1: config = SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR); break;
                case 2: sendFlag = SafeParcelReader.readBoolean(parcel, header); break;
                case 3: reportFlag = SafeParcelReader.readBoolean(parcel, header); break;
                case 4: firstIntArray = SafeParcelReader.createIntArray(parcel, header); break;
                case 5: code = SafeParcelReader.readInt(parcel, header); break;
                case 6: secondIntArray = SafeParcelReader.createIntArray(parcel, header); break;
                case 231: intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR); break;
                case 291: response.bundle = SafeParcelReader.createBundle(parcel, header); break;
                case 292: response.features = SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR); break;
                case 293: response.count = SafeParcelReader.readInt(parcel, header); break;
                case 294: response.telemetry = SafeParcelReader.createParcelable(parcel, header, TelemetryParcel.CREATOR); break;
                // An id outside the kind's range matches no case and is skipped by its stored
                // size, so the reader stays aligned with the stream.
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if the reads did not stop exactly at the end the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        switch (kind) {
            case 0:
                return new TelemetryParcel(config, sendFlag, reportFlag, firstIntArray, code, secondIntArray);
            case 23:
                return new IntentParcelable(intent);
            // Any kind other than 0 and 23 returns the RequestResponse, which only the 29x cases
            // fill.
            default:
                return response;
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new TelemetryParcel[size];
            case 23:
                return new IntentParcelable[size];
            default:
                return new RequestResponse[size];
        }
    }
}
