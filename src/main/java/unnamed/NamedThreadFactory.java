/*
 * Creates threads that all carry the same configured name and run at priority 10,
 * Thread.MAX_PRIORITY.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory
{
	public final String name;
	
	public NamedThreadFactory( final String name ) {
		this.name = name;
	}
	
	public final Thread newThread( final Runnable target ) {
		final Thread thread = new Thread( target, this.name );
		thread.setPriority( 10 );
		return thread;
	}
}
