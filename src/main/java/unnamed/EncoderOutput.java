package unnamed;

/** Where an encoder writes an object's fields, under the name the storage metrics encoder uses. */
public interface EncoderOutput extends ValueWriter {
}
