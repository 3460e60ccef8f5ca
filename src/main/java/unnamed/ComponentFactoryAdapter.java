/*
 * Groups static helpers that each build a message and throw one specific exception type, together
 * with an adapter tagged by kind that implements several factory and callback interfaces. The kind
 * chosen at construction decides what each create method returns. For a task it is one of two
 * Firebase messaging processors. For a container it is a qualifier set provider, one of three
 * scheduled executors, a no-op initializer or the installations component. onRelease forwards to
 * EglThread.
 */
package unnamed;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.EglThread;

public final class ComponentFactoryAdapter implements TaskComponentFactory, EglThread.ReleaseMonitor, ComponentFactoryProvider, ComponentTag {
    /**
     * Selects the branch in both create methods. Values without their own case fall to each
     * method's default.
     */
    public final int kind;

    public static void throwClassCastException() {
        throw new ClassCastException();
    }

    public static void throwIllegalArgumentObject(Object o) {
        throw new IllegalArgumentException(o.toString());
    }

    // Throws the checked IOException without declaring it.
    public static void throwIoException(Object first, Object second) {
        try {
            throw new IOException("" + first + second);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void throwIllegalStateWithMessage(Object first, Object second, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalStateWithObject(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }

    /**
     * suffix is appended as a char, not a number. For example ("Bad index ", 3, ']') gives "Bad
     * index 3]".
     */
    public static void throwIllegalArgumentWithIndex(String prefix, int index, int suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(index);
        builder.append((char) suffix);
        String message = builder.toString();
        throw new IllegalArgumentException(message);
    }

    /**
     * The order is prefix, index, middle, last. For example ("at ", 2, 5, "/") gives "at 2/5".
     */
    public static void throwIllegalArgumentWithIndexAndObject(String prefix, int index, int last, Object middle) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(index);
        builder.append(middle);
        builder.append(last);
        String message = builder.toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithObjects(String prefix, Object first, Object second, Object third) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(first);
        builder.append(second);
        builder.append(third);
        throw new IllegalArgumentException(builder.toString());
    }

    /**
     * Appends o to the caller's own builder, so that builder is changed before the throw.
     */
    public static void throwIllegalArgumentFromBuilder(StringBuilder sb, Object o) {
        sb.append(o);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwFragmentException(Object first, Object second) {
        throw new FragmentException("Fragment " + first + second);
    }

    public static void throwIllegalState(String msg) {
        throw new IllegalStateException(msg);
    }

    public static void throwNullPointer(String msg) {
        throw new NullPointerException(msg);
    }

    public static void throwRuntime(String msg) {
        throw new RuntimeException(msg);
    }

    public ComponentFactoryAdapter(int kind) {
      this.kind = kind;
   }

   @Override
   public Object create(fr0 task) {
      switch(this.kind) {
      // Kind 15 uses one processor factory; every other kind uses the other.
      case 15:
         return FcmBroadcastProcessor.d(task);
      default:
         return FcmBroadcastProcessor.c(task);
      }
   }

   @Override
   public Object create(il container) {
      switch(this.kind) {
      case 7:
         // Creates xy.d with argument 0 on first use, checking it again inside the lock on
         // xy.class before assigning it.
         Set qualifiers = container.c(ClassPairKey.of(ComponentQualifier.class));
         xy registrar = xy.d;
         if(registrar == null) {
            synchronized(xy.class) {
               registrar = xy.d;
               if(registrar == null) {
                  registrar = new xy(0);
                  xy.d = registrar;
               }
            }
         }

         return new SetProvider(qualifiers, registrar);
      case 11:
         // Kinds 11, 12 and 13 each read a different holder, and the cast expects each one to
         // yield a ScheduledExecutorService.
         return (ScheduledExecutorService)ExecutorsRegistrar.a.get();
      case 12:
         return (ScheduledExecutorService)ExecutorsRegistrar.c.get();
      case 13:
         return (ScheduledExecutorService)ExecutorsRegistrar.b.get();
      case 14:
         ExecutorHolder executorHolder = ExecutorsRegistrar.a;
         return NoOpInitializer.INSTANCE;
      default:
         return FirebaseInstallationsRegistrar.a(container);
      }
   }

   @Override
   public boolean onRelease(EglThread thread) {
      return EglThread.b(thread);
   }

   /**
    * The cast to the inferred type parameter lets a checked exception pass the checked-exception
    * rules. At runtime the original throwable is thrown unchanged. The RuntimeException return
    * type exists only so callers can write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
