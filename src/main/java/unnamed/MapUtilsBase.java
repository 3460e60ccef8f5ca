package unnamed;

/** Base of the map helpers. */
public abstract class MapUtilsBase {
}
