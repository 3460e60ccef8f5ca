/*
 * Wraps an Intent so it can be written to a Parcel as one object, with the intent as field 1
 * inside an object header. CREATOR is a TypedCreator built with 23.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcelable extends ParcelableBase {
    public static final Parcelable.Creator<IntentParcelable> CREATOR = new TypedCreator(23);

    public final Intent intent;

    public IntentParcelable(Intent intent) {
        this.intent = intent;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeParcelable(parcel, 1, this.intent, i);
        // finishObjectHeader needs the position returned by beginObjectHeader, so the two calls
        // must stay paired around the fields.
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
