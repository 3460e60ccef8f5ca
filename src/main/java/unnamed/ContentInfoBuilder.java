/*
 * Two implementations sit behind it: Deferred wraps the platform builder, and
 * ContentInfoBuilderCompat stores the values in its own fields.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

/** Builds the content handed to a view: a clip with its link and extras. */
public interface ContentInfoBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    /** The content: a platform ContentInfo, or the compat builder itself. */
    Object build();
}
