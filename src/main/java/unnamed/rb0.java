package unnamed;

import com.bumptech.glide.load.Options;

/** Loads data for a model, under the shortened names its callers use: a handles, b builds the load. */
public interface rb0 {
    boolean a(Object model);

    LoadEntry b(Object model, int width, int height, Options options);
}
