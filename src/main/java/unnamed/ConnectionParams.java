/*
 * Immutable value holding one connection's interface, endpoint list, config and USB address, each
 * stored exactly as passed in.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConnectionParams {
    public static final int NONE;
    public final ConnectionInterface iface;
    public final List endpoints;
    public final ConnectionConfig config;
    public final String usbAddress;

    static {
        NONE = 0;
        Collections.unmodifiableList(new ArrayList<>());
    }

    public ConnectionParams(ConnectionInterface iface, List endpoints, ConnectionConfig config, String usbAddress) {
        this.iface = iface;
        // The list reference is kept as given, so later changes by the caller show through
        // endpoints.
        this.endpoints = endpoints;
        this.config = config;
        this.usbAddress = usbAddress;
    }
}
