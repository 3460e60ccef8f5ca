package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Buffered read side over a raw source, also usable as a NIO ReadableByteChannel.
 */
public interface BufferedByteSource extends RawByteSource, ReadableByteChannel {
    InputStream inputStream();

    ByteStore buffer();

    ImmutableBytes bufferedSegment();

    ImmutableBytes segmentAt(long pos);

    /**
     * Reports a short source through the return value. require below declares EOFException for the
     * same case.
     */
    boolean request(long byteCount);

    String readLineStrict() throws EOFException;

    long indexOf(long fromIndex, ImmutableBytes bytes);

    byte[] readByteArray();

    boolean exhausted();

    int select(SelectOptions options);

    PeekSource peek();

    byte readByte();

    void readFully(byte[] sink) throws EOFException;

    int readInt();

    long readLong();

    short readShort();

    String readLineUpTo(long limit) throws EOFException;

    void require(long byteCount) throws EOFException;

    boolean rangeEquals(long offset, ImmutableBytes bytes);

    void readFullyInto(ByteStore sink, long byteCount) throws EOFException;

    long readDecimalLong() throws EOFException;

    void skip(long byteCount);

    long readHexadecimalLong() throws EOFException;

    String readStringCharset(Charset charset);
}
