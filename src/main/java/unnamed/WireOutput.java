package unnamed;

/** The output a WireMessage writes its encoded bytes to. */
public interface WireOutput {
}
