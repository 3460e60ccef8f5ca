/*
 * A mutable, ordered list of registered model loaders that starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The model loaders registered, which factories draw on to build theirs. */
public class LoaderRegistry {
    public final List<ModelDataLoader> loaders = new ArrayList<>();
}
