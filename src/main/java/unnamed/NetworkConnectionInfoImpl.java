/*
 * Immutable value for the data transport's NetworkConnectionInfo. Both values are stored exactly
 * as given, with no null check, and the getters return them unchanged.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;

/** The network a log was sent over: its type and mobile subtype. */
public final class NetworkConnectionInfoImpl extends NetworkConnectionInfo {
    public final NetworkType networkType;
    public final MobileSubtype mobileSubtype;

    public NetworkConnectionInfoImpl(NetworkType networkType, MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public NetworkType getNetworkType() {
        return networkType;
    }

    @Override
    public MobileSubtype getMobileSubtype() {
        return mobileSubtype;
    }
}
