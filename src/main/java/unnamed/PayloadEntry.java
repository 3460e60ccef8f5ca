/*
 * Saves one Bundle through a Parcel. The Parcel constructor must read exactly what writeToParcel
 * writes, which is that single bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** The saved state of one entry of a payload. */
public class PayloadEntry implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<PayloadEntry> CREATOR = new CreatorFactory(4);

    public final Bundle state;

    public PayloadEntry(Bundle state) {
        this.state = state;
    }

    public PayloadEntry(Parcel source) {
        // Using this class's loader lets parcelables inside the bundle be resolved when it is
        // read.
        state = source.readBundle(PayloadEntry.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(state);
    }
}
