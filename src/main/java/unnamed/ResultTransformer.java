/*
 * Continuation step that passes its input through checkResult and then returns the same object
 * unchanged.
 */
package unnamed;

public final class ResultTransformer extends ContinuationLambda {
   @Override
   public final Object apply(Object obj) {
      ResultChecks.checkResult(obj);
      return obj;
   }

   public ResultTransformer(CoroutineFrame continuation) {
      super(continuation);
   }
}
