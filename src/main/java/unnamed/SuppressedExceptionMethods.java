/*
 * Once at class load, scans Throwable's public methods for addSuppressed taking exactly one
 * parameter of type Throwable, and stores it in addSuppressedMethod, or null when there is none.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedExceptionMethods {
    public static final Method addSuppressedMethod;

    static {
        Method method;
        Method[] methods = Throwable.class.getMethods();
        methods.getClass();
        int length = methods.length;
        int i = 0;
        while (true) {
            if (i < length) {
                method = methods[i];
                if (IdMatcher.equal(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    parameterTypes.getClass();
                    Object firstType = null;
                    // A method with any other parameter count leaves firstType null, so only the
                    // single-parameter form can match Throwable.class below.
                    if (parameterTypes.length == 1) {
                        firstType = parameterTypes[0];
                    }
                    if (IdMatcher.equal(firstType, Throwable.class)) {
                        break;
                    }
                }
                i++;
            } else {
                // Reaching the end without a match leaves the field null, so callers must check it
                // before invoking.
                method = null;
                break;
            }
        }
        addSuppressedMethod = method;
        int length2 = methods.length;
        int i2 = 0;
        while (i2 < length2 && !IdMatcher.equal(methods[i2].getName(), "getSuppressed")) {
            i2++;
        }
    }
}
