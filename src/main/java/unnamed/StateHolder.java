/*
 * Pairs a fixed StateSource with a mutable state slot, initially null.
 */
package unnamed;

public final class StateHolder
{
	public final StateSource source;
	public StateValue state;
	
	public StateHolder( final StateSource source ) {
		this.source = source;
	}
}
