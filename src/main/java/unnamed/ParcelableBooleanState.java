/*
 * Saved view state that adds one checked flag to the base state. The flag is written as an int
 * after the base fields, with 1 meaning true.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBooleanState extends SavedStateBase {
   public static final Parcelable.Creator<ParcelableBooleanState> CREATOR = new StateCreator(1);
   public boolean checked;

   public ParcelableBooleanState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      if(loader == null) {
         ParcelableBooleanState.class.getClassLoader();
      }

      // Must be read at the same position writeToParcel writes it. Any value other than 1 reads as
      // false.
      checked = (parcel.readInt() == 1);
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt((checked ? 1 : 0));
   }

   public ParcelableBooleanState(Parcelable parcelable) {
      super(parcelable);
   }
}
