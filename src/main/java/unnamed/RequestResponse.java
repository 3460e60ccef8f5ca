/*
 * Parcelable holding a Bundle, a Feature array, a count and telemetry, written as one headed block
 * of four numbered fields.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

public final class RequestResponse extends ParcelableBase {
   public static final Parcelable.Creator<RequestResponse> CREATOR = new ParcelCreator(29);
   public Bundle bundle;
   public Feature[] features;
   public int count;
   public TelemetryParcel telemetry;

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The returned position is handed to finishHeader after the last field, which closes the
      // block.
      int header = CompatUtils.beginHeader(parcel, 20293);
      CompatUtils.writeBundle(parcel, 1, this.bundle);
      CompatUtils.writeTypedArray(parcel, 2, this.features, flags);
      int value = this.count;
      // The int is written by hand: a header for field 3 declaring 4 bytes, then the value itself.
      CompatUtils.writeHeader(parcel, 3, 4);
      parcel.writeInt(value);
      CompatUtils.writeParcelable(parcel, 4, this.telemetry, flags);
      CompatUtils.finishHeader(parcel, header);
   }
}
