/*
 * Transforms a resource to a target width and height with a Context available.
 */
package unnamed;

import android.content.Context;

public interface ContextTransformation extends Transformation {
    Resource transform(Context context, Resource resource, int width, int height);
}
