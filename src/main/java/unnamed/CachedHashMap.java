/*
 * Memoizes the map's hash code and clears the memo before delegating each overridden mutating call
 * to the parent map, so hashCode only recomputes after one of those changes.
 */
package unnamed;

public final class CachedHashMap extends IndexedArrayMap
{
	/**
	 * Zero means not yet computed, so a map whose real hash is 0 recomputes on every hashCode
	 * call.
	 */
	public int cachedHashCode;
	
	public CachedHashMap( int size ) {
		super( size );
	}
	
	@Override
	public final void clear() {
		cachedHashCode = 0;
		super.clear();
	}
	
	@Override
	public final void putAll( IndexedArrayMap array ) {
		cachedHashCode = 0;
		super.putAll( array );
	}
	
	@Override
	public final Object removeAt( int i ) {
		cachedHashCode = 0;
		return super.removeAt( i );
	}
	
	@Override
	public final int hashCode() {
		if ( cachedHashCode == 0 ) cachedHashCode = super.hashCode();
		return cachedHashCode;
	}
	
	@Override
	public final Object setValueAt( int index, Object value ) {
		cachedHashCode = 0;
		return super.setValueAt( index, value );
	}
	
	@Override
	public final Object put( Object key, Object value ) {
		cachedHashCode = 0;
		return super.put( key, value );
	}
}
