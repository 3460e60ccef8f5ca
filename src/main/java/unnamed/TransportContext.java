package unnamed;

import android.util.Base64;

import com.google.android.datatransport.Priority;

import java.util.Arrays;

/**
 * Value type built from name a, extras bytes b and priority c. equals and hashCode both compare b
 * by content.
 */
public final class TransportContext {
   public final Priority c;
   public final String a;
   public final byte[] b;

   public TransportContext(String a, byte[] b, Priority c) {
      this.a = a;
      this.b = b;
      this.c = c;
   }

   /**
    * The builder starts with priority DEFAULT.
    */
   public static t6 a() {
      t6 builder = new t6(3, false);
      builder.e = Priority.DEFAULT;
      return builder;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other == this) {
         result = true;
      } else if (other instanceof TransportContext) {
         String otherName = ((TransportContext)other).a;
         result = this.a.equals(otherName) && Arrays.equals(this.b, ((TransportContext)other).b) && this.c.equals(((TransportContext)other).c);
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return ((this.a.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(this.b)) * 1000003 ^ this.c.hashCode();
   }

   @Override
   public final String toString() {
      byte[] extras = this.b;
      String encoded;
      if (extras == null) {
         encoded = "";
      } else {
         // Flag 2 is Base64.NO_WRAP, which keeps the encoding on one line; null extras print as
         // empty.
         encoded = Base64.encodeToString(extras, 2);
      }

      StringBuilder builder = (new StringBuilder("TransportContext(")).append(this.a).append(", ").append(this.c).append(", ");
      return FormatUtils.appendAndBuild(builder, encoded, ")");
   }
}
