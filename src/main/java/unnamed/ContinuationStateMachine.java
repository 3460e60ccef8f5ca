/*
 * Continuation frame that keeps the locals of a suspended LoadSource.fetch call. On resume it
 * stores the result, sets the sign bit of label and calls fetch again with this frame as its
 * continuation.
 */
package unnamed;

import java.io.Serializable;

public final class ContinuationStateMachine extends ContinuationFrame {
   public Object first;
   public Object second;
   public Serializable extra;
   public StepState state;
   public boolean flag;
   public int index;
   public Object result;
   public int label;
   public final LoadSource owner;

   public ContinuationStateMachine(LoadSource owner, ContinuationFrame completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return LoadSource.fetch(this.owner, false, this);
   }
}
