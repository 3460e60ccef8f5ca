/*
 * Inverts a map of subscriber methods to event keys into event key to method lists, and calls a
 * list of those methods reflectively on a listener. The constructor does the grouping once;
 * invokeSubscriberMethods is then given one of those lists together with the event data.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SubscriberRegistry
{
	public final HashMap subscriberToEvents;
	public final HashMap eventToSubscribers;
	
	public SubscriberRegistry( final HashMap subscriberToEvents ) {
		this.subscriberToEvents = subscriberToEvents;
		this.eventToSubscribers = new HashMap();
		// Methods sharing an equal ChangeArgs key land in one list; their order follows the
		// HashMap's iteration and is not defined.
		for ( final Map.Entry entry : (Set<Map.Entry>)subscriberToEvents.entrySet() ) {
			final ChangeArgs key = (ChangeArgs)entry.getValue();
			List<Object> list = (List<Object>)this.eventToSubscribers.get( key );
			if ( list == null ) {
				list = new ArrayList<Object>();
				this.eventToSubscribers.put( key, list );
			}
			list.add( (SubscriberMethod)entry.getKey() );
		}
	}
	
	public static void invokeSubscriberMethods( final List list, final ChangeEvent changeEvent, final ChangeArgs changeArgs, final BaseListener baseListener ) {
		if ( list != null ) {
			// Lists are walked from last to first; a null list does nothing, and an exception
			// stops the remaining calls.
			for ( int i = list.size() - 1; i >= 0; --i ) {
				final SubscriberMethod subscriberMethod = (SubscriberMethod)list.get( i );
				final Method method = subscriberMethod.method;
				try {
					// argCount picks the arguments: none, the event, or the event plus its args;
					// any other count calls nothing.
					switch ( subscriberMethod.argCount ) {
						case 0: {
							method.invoke( baseListener, null );
							continue;
						}
						case 1: {
							method.invoke( baseListener, new Object[] { changeEvent } );
							continue;
						}
						case 2: {
							method.invoke( baseListener, new Object[] { changeEvent, changeArgs } );
							continue;
						}
					}
				}
				catch ( InvocationTargetException ex ) {
					// The method's own exception is unwrapped and rethrown as the cause, keeping
					// its stack trace readable.
					throw new RuntimeException( "Failed to call observer method", ex.getCause() );
				}
				catch ( IllegalAccessException ex2 ) {
					throw new RuntimeException( (Throwable)ex2 );
				}
			}
		}
	}
}
