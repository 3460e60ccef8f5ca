/*
 * Immutable value built from a backend name, extras bytes and a priority. The static builder()
 * creates a TransportContextBuilder with DEFAULT priority already set. equals, hashCode and
 * toString all read the same three fields.
 */
package unnamed;

import android.util.Base64;

import com.google.android.datatransport.Priority;

import java.util.Arrays;

/**
 * Value type built from a backend name, extras bytes and a priority. equals and hashCode both
 * compare the extras by content.
 */
public final class TransportContext {
   public final Priority priority;
   public final String backendName;
   public final byte[] extras;

   public TransportContext(String backendName, byte[] extras, Priority priority) {
      this.backendName = backendName;
      this.extras = extras;
      this.priority = priority;
   }

   public static TransportContextBuilder builder() {
      TransportContextBuilder builder = new TransportContextBuilder();
      // Priority is set here, so a builder that is never given one produces a DEFAULT context.
      builder.priority = Priority.DEFAULT;
      return builder;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other == this) {
         result = true;
      } else if (other instanceof TransportContext) {
         String otherName = ((TransportContext)other).backendName;
         // Arrays.equals counts two null extras arrays as equal and otherwise compares them byte
         // by byte. Backend name and priority are compared with equals.
         result = this.backendName.equals(otherName) && Arrays.equals(this.extras, ((TransportContext)other).extras) && this.priority.equals(((TransportContext)other).priority);
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // The backend name hash is XORed with 1000003 and multiplied by 1000003. The extras hash is
      // then XORed in, and the same step is repeated for the priority. Arrays.hashCode gives 0 for
      // null extras, so equal contexts always hash alike.
      return ((this.backendName.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(this.extras)) * 1000003 ^ this.priority.hashCode();
   }

   @Override
   public final String toString() {
      String encoded;
      if (extras == null) {
         encoded = "";
      } else {
         // NO_WRAP keeps the encoding on one line; null extras print as empty.
         encoded = Base64.encodeToString(extras, Base64.NO_WRAP);
      }

      StringBuilder builder = (new StringBuilder("TransportContext(")).append(this.backendName).append(", ").append(this.priority).append(", ");
      return FormatUtils.appendAndBuild(builder, encoded, ")");
   }
}
