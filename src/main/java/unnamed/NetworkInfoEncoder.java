/*
 * Serializes a network connection record for the Firebase encoders framework as two named fields,
 * networkType and then mobileSubtype.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo.MobileSubtype;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo.NetworkType;
import com.google.firebase.encoders.ObjectEncoder;

import java.io.IOException;

public final class NetworkInfoEncoder implements ObjectEncoder {
    /**
     * Holds no per-call state, so the single INSTANCE can serve every encode call.
     */
    public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();

    public static final FieldDescriptor NETWORK_TYPE_DESCRIPTOR = FieldDescriptor.of("networkType");
    public static final FieldDescriptor MOBILE_SUBTYPE_DESCRIPTOR = FieldDescriptor.of("mobileSubtype");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        NetworkConnectionInfo networkConnectionInfo = (NetworkConnectionInfo) obj;
        ValueWriter valueWriter = (ValueWriter) obj2;
        // The value must be a NetworkConnectionInfoImpl, since its fields are read directly; any
        // other NetworkConnectionInfo fails the cast. Null field values are passed to writeObject
        // unchanged.
        NetworkType networkType = ((NetworkConnectionInfoImpl) networkConnectionInfo).networkType;
        valueWriter.writeObject(NETWORK_TYPE_DESCRIPTOR, networkType);
        MobileSubtype mobileSubtype = ((NetworkConnectionInfoImpl) networkConnectionInfo).mobileSubtype;
        valueWriter.writeObject(MOBILE_SUBTYPE_DESCRIPTOR, mobileSubtype);
    }
}
