/*
 * Cache callback that returns each recycled item to the shared RecyclableItem pool, ignoring the
 * second argument.
 */
package unnamed;

import java.util.ArrayDeque;

public final class RecycleCallback extends BoundedCache
{
	@Override
	public final void recycle( final Object o, final Object o2 ) {
		final RecyclableItem item = (RecyclableItem)o;
		item.getClass();
		// Hand the item back to the shared pool
		final ArrayDeque pool = RecyclableItem.POOL;
		// The offer runs under the pool's monitor because ArrayDeque is not thread-safe.
		synchronized ( pool ) {
			pool.offer( item );
		}
	}
	
	public RecycleCallback( final long n ) {
		super( n );
	}
}
