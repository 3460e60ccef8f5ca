/*
 * Immutable backend answer fixed at construction: the status code, the redirect URL, and the
 * milliseconds to wait before the next request.
 */
package unnamed;

import java.net.URL;

/** The log backend's answer: its status code, where it redirects, and how long to wait. */
public final class BackendResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public BackendResponse(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
