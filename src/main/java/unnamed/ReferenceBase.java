/*
 * Forwards arity, owner, name, signature and flags unchanged to Kotlin's FunctionReferenceImpl,
 * which describes the referenced function.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** A reference to a function (Kotlin's ::name), told by its owner, name and signature. */
public abstract class ReferenceBase extends FunctionReferenceImpl {
    public ReferenceBase(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
