/*
 * Maps the length bytes starting at offset to a returned byte array.
 */
package unnamed;

public interface ByteTransform {
    byte[] transform(byte[] bytes, int offset, int length);
}
