/*
 * Implementations expose their context and accept a result to continue with.
 */
package unnamed;

/** Something suspended that a result resumes, in its context. */
public interface Resumable {
    TaskContext getContext();

    void resume(Object result);
}
