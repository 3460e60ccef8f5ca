/*
 * Base of Kotlin lambdas; arity, the number of arguments taken, goes straight to Lambda.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

/** A Kotlin lambda of the given number of arguments. */
public abstract class BaseTransformer extends Lambda<Object> {
    public BaseTransformer(int arity) {
        super(arity);
    }
}
