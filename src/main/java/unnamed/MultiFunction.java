/*
 * Packs several small two-argument functions into one class, picked by type: identity on a
 * Boolean, a chat message ordering, an integer increment, and plain identity; any other type
 * returns null.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import java.util.List;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;

public final class MultiFunction implements Function2<Object, Object, Object>
{
	public final int type;
	
	public MultiFunction( final MainActivity activity ) {
		// The MainActivity argument is not stored; this constructor only selects the message
		// ordering.
		this.type = 5;
	}
	
	public MultiFunction( final int type ) {
		this.type = type;
	}
	
	// The behaviour is selected by type
	@Override
	public final Object invoke( final Object o, final Object o2 ) {
		Object obj = null;
		switch ( this.type ) {
			case 4: {
				( (Boolean)o ).booleanValue();
				return o;
			}
			case 5: {
				// Orders messages by time, then by id (ids <= 0 last), then by key
				final ChatMessage chatMessage = (ChatMessage)o;
				final ChatMessage chatMessage2 = (ChatMessage)o2;
				final List reactions = MainActivity.REACTIONS;
				final long timestamp = MainActivity.parseTimestamp( chatMessage.getTimestamp() );
				final long timestamp2 = MainActivity.parseTimestamp( chatMessage2.getTimestamp() );
				if ( timestamp != timestamp2 ) {
					return IdMatcher.compare( timestamp, timestamp2 );
				}
				long n;
				if ( chatMessage.getId() > 0L ) {
					n = chatMessage.getId();
				}
				else {
					// Ids of zero or below map to Long.MAX_VALUE plus the id, which cannot
					// overflow: id 0 becomes Long.MAX_VALUE and id -3 becomes Long.MAX_VALUE - 3,
					// both above ordinary positive ids.
					n = chatMessage.getId() + Long.MAX_VALUE;
				}
				long n2;
				if ( chatMessage2.getId() > 0L ) {
					n2 = chatMessage2.getId();
				}
				else {
					n2 = Long.MAX_VALUE + chatMessage2.getId();
				}
				if ( n != n2 ) {
					return IdMatcher.compare( n, n2 );
				}
				// Messages equal in both time and id fall back to comparing their messageSignature
				// strings.
				return MainActivity.messageSignature( chatMessage ).compareTo( MainActivity.messageSignature( chatMessage2 ) );
			}
			case 6: {
				// Unboxes an Integer, so a null or non-Integer argument throws.
				return (int)o + 1;
			}
			case 7: {
				return o;
			}
		}
		return obj;
	}
}
