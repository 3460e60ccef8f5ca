/*
 * Bundles three single-argument callbacks, chosen by kind, that each return Unit: kinds 0 and 1
 * scan a back-press dispatcher's callback list from newest to oldest for the first enabled
 * subscription, and any other kind handles a load failure by emitting an error event and closing
 * the acquired resource.
 */
package unnamed;

import java.util.ListIterator;

public final class ReferenceCollector extends BaseTransformer implements UnaryFunction
{
	public final int kind;
	public final Object target;
	
	public ReferenceCollector( final int kind, final Object target ) {
		super( 1 );
		this.kind = kind;
		this.target = target;
	}
	
	@Override
	public final Object invoke( final Object o ) {
		Object found = null;
		switch ( kind ) {
			case 0: {
				// Remember the last enabled subscription
				( (BackEventCompat)o ).getClass();
				final BackPressedDispatcher owner = (BackPressedDispatcher)this.target;
				final ChangeList subscriptions = owner.callbacks;
				// Starting the iterator at the size and walking backwards makes the most recently
				// added enabled subscription win.
				final ListIterator listIterator = subscriptions.listIterator( subscriptions.getSize() );
				while ( listIterator.hasPrevious() ) {
					final Object previous = listIterator.previous();
					if ( ( (Subscription)previous ).isEnabled() ) {
						found = previous;
						break;
					}
				}
				// Stored even when null, so a back gesture with no enabled subscription clears any
				// earlier in-progress one.
				owner.inProgressCallback = (Subscription)found;
				return KotlinUnit.INSTANCE;
			}
			case 1: {
				( (BackEventCompat)o ).getClass();
				final ChangeList subscriptions = ( (BackPressedDispatcher)this.target ).callbacks;
				final ListIterator listIterator2 = subscriptions.listIterator( subscriptions.getSize() );
				while ( listIterator2.hasPrevious() ) {
					final Object previous2 = listIterator2.previous();
					if ( ( (Subscription)previous2 ).isEnabled() ) {
						found = previous2;
						break;
					}
				}
				final Subscription subscription = (Subscription)found;
				return KotlinUnit.INSTANCE;
			}
			default: {
				final Throwable t = (Throwable)o;
				final LoadSource loadSource = (LoadSource)this.target;
				// A null Throwable skips the error event but still runs the cleanup below.
				if ( t != null ) {
					loadSource.events.send( new ErrorEvent( t ) );
				}
				// Only a source that has left IDLE is acquired and closed.
				if ( loadSource.source.state != LoadState.IDLE ) {
					( (Resource)loadSource.source.acquire() ).close();
				}
				return KotlinUnit.INSTANCE;
			}
		}
	}
}
