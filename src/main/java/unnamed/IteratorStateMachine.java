/*
 * Continuation frame for a suspended ResultChecks.check call that keeps an iterator and a value
 * across suspension. Resuming stores the result, sets label's sign bit and calls check again with
 * null arguments and this frame.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;

public final class IteratorStateMachine extends ContinuationFrame {
   public Serializable value;
   public Iterator iterator;
   public Object result;
   public int label;

   public IteratorStateMachine(ContinuationHandle continuation) {
      super(continuation);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return ResultChecks.check(null, null, this);
   }
}
