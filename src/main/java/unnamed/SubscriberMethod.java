/*
 * Pairs a reflected method with the number of arguments it takes.
 */
package unnamed;

import java.lang.reflect.Method;

/** An observer's annotated method and how many arguments it takes (owner, event). */
public class SubscriberMethod {
    public final Method method;
    public final int argCount;

    public SubscriberMethod(Method method, int argCount) {
        this.method = method;
        this.argCount = argCount;
        // Made accessible at construction so that later reflective calls also reach non-public
        // methods.
        method.setAccessible(true);
    }
}
