package unnamed;

/** What tells versions of the same model apart in the caches. */
public interface SignatureKey extends Key {
}
