/*
 * Immutable pair of a read timeout and the UploadCallback used as the encoder of request bodies.
 */
package unnamed;

/** The log backend's connection settings: its read timeout and the encoder of request bodies. */
public final class TransportBackend {
    public final int readTimeout;
    public final UploadCallback dataEncoder;

    public TransportBackend(int readTimeout, UploadCallback dataEncoder) {
        this.readTimeout = readTimeout;
        this.dataEncoder = dataEncoder;
    }
}
