/*
 * The single field is volatile, so a write is seen by every thread that reads it.
 */
package unnamed;

/** A future's state: null while pending, then its value (or its Failure). */
public class CompletionNode {
    public volatile Object value;
}
