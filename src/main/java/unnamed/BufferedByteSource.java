/*
 * Declares a buffered byte reader that is both an Okio Source and an NIO ReadableByteChannel, with
 * typed big and small reads, line reads, lookahead through peek, byte searching, option selection
 * and access to the backing Okio Buffer.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Options;
import okio.Source;

public interface BufferedByteSource extends Source, ReadableByteChannel {
    InputStream inputStream();

    Buffer buffer();

    ByteString bufferedSegment();

    ByteString segmentAt(long pos);

    /**
     * Reports with a boolean whether byteCount bytes can be buffered; require, by contrast,
     * declares EOFException for the case where they cannot.
     */
    boolean request(long byteCount);

    String readLineStrict() throws EOFException;

    long indexOf(long fromIndex, ByteString bytes);

    byte[] readByteArray();

    boolean exhausted();

    int select(Options options);

    BufferedSource peek();

    byte readByte();

    void readFully(byte[] sink) throws EOFException;

    int readInt();

    long readLong();

    short readShort();

    /**
     * The limit caps how far the line is searched; running out of input is signalled by
     * EOFException.
     */
    String readLineUpTo(long limit) throws EOFException;

    void require(long byteCount) throws EOFException;

    boolean rangeEquals(long offset, ByteString bytes);

    void readFullyInto(Buffer sink, long byteCount) throws EOFException;

    long readDecimalLong() throws EOFException;

    void skip(long byteCount);

    long readHexadecimalLong() throws EOFException;

    String readStringCharset(Charset charset);
}
