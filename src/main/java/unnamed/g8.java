package unnamed;

import java.io.IOException;
import java.util.HashMap;

/**
 * Encodes a vr0 as two fields: startMs from window.a and endMs from window.b.
 */
public final class g8 implements jd0 {
   public static final g8 a = new g8();
   public static final hs b;
   public static final hs c;

   static {
      // Field descriptors are built once, each carrying its own hg0 property from t7.
      HashMap startProperties = nf0.n(hg0.class, new t7(1));
      b = new hs("startMs", nf0.o(startProperties));
      HashMap endProperties = nf0.n(hg0.class, new t7(2));
      c = new hs("endMs", nf0.o(endProperties));
   }

   @Override
   public final void encode(Object value, Object context) throws IOException {
      vr0 window = (vr0)value;
      kd0 encoderContext = (kd0)context;
      encoderContext.d(b, window.a);
      encoderContext.d(c, window.b);
   }
}
