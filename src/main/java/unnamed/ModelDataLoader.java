package unnamed;

/** Loads data for a model: the loader that a factory makes. */
public interface ModelDataLoader extends ModelLoader {
}
