/*
 * Random-access byte source over either a RandomAccessFile (kind 0) or a FileChannel (any other
 * kind), stored as one Closeable and cast on each use. readAt, length and closeSource each switch
 * on kind inside a lock on this object. Reads first move the shared file position and then read,
 * so the lock keeps two callers from reading at each other's offsets. IOExceptions from reads and
 * close escape unchecked through sneakyThrow.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileSource extends ReadableSource {
   /**
    * 0 selects RandomAccessFile handling and every other value means FileChannel, so the closeable
    * passed in must match the kind.
    */
   public final int kind;
   public final Closeable closeable;

   public FileSource(Closeable closeable, int kind) {
      this.kind = kind;
      this.closeable = closeable;
   }

   @Override
   public final void closeSource() {
      try {
         synchronized (this) {
            switch (kind) {
               case 0:
                  ((RandomAccessFile) this.closeable).close();
                  return;
               default:
                  ((FileChannel) this.closeable).close();
                  break;
            }
         }
      } catch (IOException e) {
         // sneakyThrow never returns; the throw only lets the method end without a return, and the
         // IOException surfaces unwrapped and undeclared.
         throw sneakyThrow(e);
      }
   }

   @Override
   public final int readAt(long position, byte[] buffer, int offset, int length) {
      try {
         int total = 0;
         synchronized (this) {
            switch (kind) {
               case 0:
                  // Fails fast on a null buffer before the file position is moved.
                  buffer.getClass();
                  ((RandomAccessFile) this.closeable).seek(position);
                  // Loops because one read may return fewer bytes than asked: length 100 read as
                  // 60 and then 40 returns 100.
                  while (total < length) {
                     int read = ((RandomAccessFile) this.closeable).read(buffer, offset + total, length - total);
                     // At end of file, -1 is returned only when nothing was read; otherwise the
                     // short count so far comes back, so 30 bytes before EOF returns 30.
                     if (read == -1) {
                        if (total == 0) {
                           return -1;
                        }
                        break;
                     }
                     total += read;
                  }
                  return total;
               default:
                  buffer.getClass();
                  ((FileChannel) this.closeable).position(position);
                  // The wrapper's position and limit confine channel reads to buffer[offset,
                  // offset+length), and each read continues where the last one stopped.
                  ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, length);
                  while (total < length) {
                     int read = ((FileChannel) this.closeable).read(byteBuffer);
                     if (read == -1) {
                        if (total == 0) {
                           return -1;
                        }
                        break;
                     }
                     total += read;
                  }
                  return total;
            }
         }
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public final long length() throws IOException {
      synchronized (this) {
         switch (kind) {
            case 0:
               return ((RandomAccessFile) this.closeable).length();
            default:
               return ((FileChannel) this.closeable).size();
         }
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
