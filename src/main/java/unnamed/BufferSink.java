/*
 * Write-side buffered byte sink combining an okio Sink with an NIO WritableByteChannel. Every
 * write method returns the sink itself so calls can be chained, and buffer() exposes the Buffer
 * the writes go into.
 */
package unnamed;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

public interface BufferSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferSink write(byte[] source);

    BufferSink write(byte[] source, int offset, int byteCount);

    long writeAll(Source source);

    BufferSink writeByte(int b);

    BufferSink writeInt(int i);

    BufferSink writeUtf8(String string);

    BufferSink emit();

    /**
     * Redeclared without a throws clause, so implementations cannot throw a checked IOException
     * from flush.
     */
    @Override
    void flush();

    BufferSink writeShort(int s);

    BufferSink writeUtf8(String string, int beginIndex, int endIndex);

    BufferSink writeUtf8CodePoint(int codePoint);

    BufferSink writeDecimalLong(long v);

    BufferSink writeHexadecimalUnsignedLong(long v);

    BufferSink write(ByteString byteString);
}
