/*
 * Interface that turns loaded bytes into data of the type getDataClass names.
 */
package unnamed;

/** Turns bytes into the data a load gives (a stream, or the bytes themselves). */
public interface ByteArrayConverter {
    Object convert(byte[] bytes);

    Class getDataClass();
}
