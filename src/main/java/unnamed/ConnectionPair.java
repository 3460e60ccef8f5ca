/*
 * Immutable pair that keeps a completion listener and a result-checking handler together in one
 * value.
 */
package unnamed;

public final class ConnectionPair {
   public final TaskCompleteListener transport;
   public final ResultChecks handler;

   public ConnectionPair(TaskCompleteListener transport, ResultChecks handler) {
      this.transport = transport;
      this.handler = handler;
   }
}
