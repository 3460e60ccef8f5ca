/*
 * A named subclass of Glide's ByteBufferGifDecoder that passes its context, header parsers and
 * pools straight to the superclass and adds nothing else.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;

import java.util.List;

/** Decodes a GIF's bytes into an animated drawable. */
public class GifFrameDecoder extends ByteBufferGifDecoder {
    public GifFrameDecoder(Context context, List<ImageHeaderParser> parsers, BitmapPool bitmapPool, ArrayPool arrayPool) {
        super(context, parsers, bitmapPool, arrayPool);
    }
}
