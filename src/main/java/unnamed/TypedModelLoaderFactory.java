/*
 * A Glide ModelLoader whose behaviour is chosen by kind. Kind 0 loads byte arrays, kind 1 loads
 * strings that start with data:image, and any other value loads Files. The dependency is cast to
 * the type the chosen fetcher needs, so kind and dependency must match or buildLoadData throws
 * ClassCastException.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.FileLoader.FileOpener;

import java.io.File;

public final class TypedModelLoaderFactory implements ModelLoader {
    public final Object dependency;
    public final int kind;

    public TypedModelLoaderFactory(int i, Object obj) {
        this.kind = i;
        this.dependency = obj;
    }

    @Override
    public final boolean handles(Object obj) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                // A string beginning with data:image is accepted and any other string is refused;
                // a null model throws.
                return obj.toString().startsWith("data:image");
            default:
                return true;
        }
    }

    @Override
    public final LoadEntry buildLoadData(Object obj, int i, int i2, Options options) {
        switch (this.kind) {
            case 0:
                byte[] bytes = (byte[]) obj;
                return new LoadEntry(new ModelKey(bytes), new ModelFetcher(bytes, 1, (ByteArrayConverter) this.dependency));
            case 1:
                return new LoadEntry(new ModelKey(obj), new ModelFetcher(obj.toString(), (LoggingCallback) this.dependency));
            default:
                // Every kind other than 0 and 1 reaches this branch, so the model must be a File.
                File file = (File) obj;
                return new LoadEntry(new ModelKey(file), new FileFetcher(file, (FileOpener) this.dependency, 0));
        }
    }
}
