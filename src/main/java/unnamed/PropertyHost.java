package unnamed;

/** An object whose float property is animated. */
public interface PropertyHost {
}
