/*
 * Looks up the standard charsets once, when the class loads, and keeps them in static constants.
 * Each getClass call on a looked-up charset only forces a null check.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class Charsets {
    public static volatile Charset cachedCharset;
    public static volatile Charset cachedCharsetAlt;
    public static final Charset UTF_8;
    public static final Charset UTF_16BE;
    public static final Charset UTF_16LE;
    public static final Charset ISO_8859_1;

    static {
        // Charset.forName throws for a name the runtime does not support, so an unsupported
        // charset makes class initialization fail.
        Charset charsetUTF8 = Charset.forName("UTF-8");
        charsetUTF8.getClass();
        UTF_8 = charsetUTF8;

        Charset charsetUTF16 = Charset.forName("UTF-16");
        charsetUTF16.getClass();
        Charset charsetUTF16BE = Charset.forName("UTF-16BE");
        charsetUTF16BE.getClass();
        UTF_16BE = charsetUTF16BE;

        Charset charsetUTF16LE = Charset.forName("UTF-16LE");
        charsetUTF16LE.getClass();
        UTF_16LE = charsetUTF16LE;

        Charset charsetUS = Charset.forName("US-ASCII");
        charsetUS.getClass();
        ISO_8859_1 = Charset.forName("ISO-8859-1");
    }
}
