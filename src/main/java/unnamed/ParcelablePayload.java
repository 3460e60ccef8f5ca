/*
 * Carries a list of names and a list of PayloadEntry items across a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelablePayload implements Parcelable {

    public static final Parcelable.Creator<ParcelablePayload> CREATOR = new CreatorFactory(3);
    public final ArrayList names;
    public final ArrayList items;

    /**
     * Fields are read in the order writeToParcel writes them, string list first and typed list
     * second; changing one order without the other breaks reading.
     */
    public ParcelablePayload(Parcel parcel) {
        this.names = parcel.createStringArrayList();
        this.items = parcel.createTypedArrayList(PayloadEntry.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.names);
        dest.writeTypedList(this.items);
    }
}
