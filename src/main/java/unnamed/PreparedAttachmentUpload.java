/*
 * Immutable value describing an attachment ready for upload: the source Uri, file name, MIME type,
 * OkHttp MediaType, size and duration in seconds. Equality covers all six fields.
 */
package unnamed;

import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;

public final class PreparedAttachmentUpload {
    public final Uri uri;
    public final String fileName;
    public final String mimeType;
    public final MediaType mediaType;
    public final long contentSize;
    public final int durationSec;

    public PreparedAttachmentUpload(Uri uri, String fileName, String mimeType,
                                    MediaType mediaType, long contentSize, int durationSec) {
        // Uri and MediaType must be non-null, otherwise the constructor throws a
        // NullPointerException before any field is set.
        uri.getClass();mediaType.getClass();
        this.uri = uri;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.mediaType = mediaType;
        this.contentSize = contentSize;
        this.durationSec = durationSec;
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance counts as equal without any fields being compared.
        if (this != other) {
            if (!(other instanceof PreparedAttachmentUpload)) {
                return false;
            }
            PreparedAttachmentUpload o = (PreparedAttachmentUpload) other;
            // Fields are compared in declaration order, returning false at the first difference.
            // Uri and MediaType go through Intrinsics.areEqual, the two strings through equals,
            // and the numbers by value.
            if (!Intrinsics.areEqual(this.uri, o.uri)) return false;
            if (!this.fileName.equals(o.fileName)) return false;
            if (!this.mimeType.equals(o.mimeType)) return false;
            if (!Intrinsics.areEqual(this.mediaType, o.mediaType)) return false;
            if (this.contentSize != o.contentSize) return false;
            if (this.durationSec != o.durationSec) return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the six fields in the same order as equals, multiplying by 31 between steps and
        // partly through HashUtils.combine, so instances equal under equals hash alike.
        return Integer.hashCode(this.durationSec) +
                (Long.hashCode(this.contentSize) +
                        (this.mediaType.hashCode() + HashUtils.combine(this.mimeType, HashUtils.combine(this.fileName, this.uri.hashCode() * 31, 31), 31)) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "PreparedAttachmentUpload(uri=" + this.uri + ", fileName=" + this.fileName +
                ", mimeType=" + this.mimeType + ", mediaType=" + this.mediaType +
                ", contentSize=" + this.contentSize + ", durationSec=" + this.durationSec + ")";
    }
}
