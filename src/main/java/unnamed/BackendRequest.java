/*
 * Plain holder of an upload's url, API key and body, all untyped and mutable.
 */
package unnamed;

/** An upload request to the log backend: its url, API key and body. */
public final class BackendRequest {
    public Object url;
    public Object apiKey;
    public Object body;
}
