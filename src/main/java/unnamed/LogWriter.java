/*
 * Writer that collects characters and sends each finished line to the debug log under the tag
 * FragmentManager; flush and close send any partial line.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {
    public final StringBuilder buffer = new StringBuilder(128);
    public final String tag;

    public LogWriter() {
        this.tag = "FragmentManager";
    }

    @Override
    public final void close() {
        flushBuffer();
    }

    @Override
    public final void flush() {
        flushBuffer();
    }

    public final void flushBuffer() {
        StringBuilder sb = buffer;
        // An empty buffer logs nothing, so two newlines in a row produce no blank entry.
        if (sb.length() > 0) {
            Log.d(tag, sb.toString());
            sb.delete(0, sb.length());
        }
    }

    @Override
    public final void write(char[] cArr, int off, int len) {
        for (int i = 0; i < len; i++) {
            char c = cArr[off + i];
            // A newline is never logged; it only ends the current entry. Writing "a\nb" logs "a"
            // and keeps "b" until the next newline, flush or close.
            if (c == '\n') {
                flushBuffer();
            } else {
                buffer.append(c);
            }
        }
    }
}
