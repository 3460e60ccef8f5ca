package unnamed;

/** Where an encoder writes an object's fields. */
public interface EncoderContext extends ValueWriter {
}
