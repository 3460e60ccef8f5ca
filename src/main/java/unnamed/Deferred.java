/*
 * Each setter forwards to a platform ContentInfo.Builder created in the constructor, and build
 * returns the finished ContentInfo. It needs API 31, where that class exists.
 */
package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/** Builds the platform's ContentInfo (API 31 and later). */
public final class Deferred implements ContentInfoBuilder {
    public final ContentInfo.Builder builder;

    public Deferred(ClipData clip, int source) {
        builder = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public Object build() {
        return builder.build();
    }
}
