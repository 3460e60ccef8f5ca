/*
 * handles says whether a source with these options can be decoded, and decode produces a resource
 * for the requested width and height.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/** Decodes a source into a resource, for the sources it handles. */
public interface ImageDecoder {
    Resource decode(Object source, int outWidth, int outHeight, Options options);

    boolean handles(Object source, Options options);
}
