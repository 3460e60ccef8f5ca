package unnamed;

/** A transformation of loaded resources, identified in the caches as a key. */
public interface Transformation extends Key {
}
