/*
 * Fetcher that opens an Android resource by id, in a form chosen by loadInfo.kind: 1 gives an
 * AssetFileDescriptor, 2 a themed Drawable, and any other value a raw InputStream. loadData opens
 * the resource, keeps it in data and passes it to the callback. cleanup closes it according to the
 * same kind, and getDataClass reports the matching type, so kind has to agree across these calls.
 */
package unnamed;

import com.bumptech.glide.Priority;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceFetcher implements Fetcher {

    /**
     * Set only after a successful open and left null when loading fails, in which case cleanup
     * does nothing.
     */
    public Object data;
    public final Resources.Theme theme;
    public final Resources resources;
    public final ResourceLoadInfo loadInfo;
    public final int resourceId;

    public ResourceFetcher(Resources.Theme theme, Resources resources, ResourceLoadInfo loadProvider,
                    int resourceId) {
        this.theme = theme;
        this.resources = resources;
        this.loadInfo = loadProvider;
        this.resourceId = resourceId;
    }

    @Override
    public final void loadData(Priority priority,
                         FetchCallback callback) {
        try {
            Object opened;
            switch (loadInfo.kind) {
                case 1:
                    opened = resources.openRawResourceFd(resourceId);
                    break;
                case 2: {
                    Context context = loadInfo.context;
                    opened = ThemeUtils.loadDrawable(context, context, resourceId, theme);
                    break;
                }
                default:
                    opened = resources.openRawResource(resourceId);
                    break;
            }
            data = opened;
            callback.onDataReady(opened);
        } catch (Resources.NotFoundException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public final void cleanup() {
        // Null when loadData was never called or failed.
        if (data != null) {
            try {
                switch (loadInfo.kind) {
                    case 1:
                        ((AssetFileDescriptor) data).close();
                        break;
                    case 2: {
                        // Drawables hold nothing that needs closing.
                        Drawable drawable = (Drawable) data;
                        break;
                    }
                    // Errors while closing are caught below, so cleanup never passes on an
                    // IOException.
                    default:
                        ((InputStream) data).close();
                        break;
                }
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    /**
     * The resource is opened synchronously inside loadData, so nothing is left in flight to
     * cancel.
     */
    @Override
    public final void cancel() {
        // Do nothing.
    }

    @Override
    public final Class getDataClass() {
        Class dataClass;
        switch (loadInfo.kind) {
            case 1:
                dataClass = AssetFileDescriptor.class;
                break;
            case 2:
                dataClass = Drawable.class;
                break;
            default:
                dataClass = InputStream.class;
                break;
        }
        return dataClass;
    }

    /**
     * Reports source code 1 whatever the kind.
     */
    @Override
    public final int getDataSource() {
        return 1;
    }
}
