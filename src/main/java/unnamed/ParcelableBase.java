package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/** A parcelable written as numbered fields inside one object header. */
public abstract class ParcelableBase extends AbstractSafeParcelable {
}
