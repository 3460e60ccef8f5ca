package unnamed;

import kotlin.jvm.functions.Function2;
import java.util.List;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;

public final class MultiFunction implements Function2<Object, Object, Object>
{
	public final int type;
	
	public MultiFunction( final MainActivity activity ) {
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
			default: {
				obj = (Outcome)o;
				break;
			}
			case 0: {
				final String s2 = (String)o;
				final Element element = (Element)o2;
				s2.getClass();
				element.getClass();
				Object result;
				if ( s2.length() == 0 ) {
					result = element.toString();
				}
				else {
					result = s2 + ", " + element;
				}
				return result;
			}
			case 1: {
				final Node node = (Node)o;
				final Element element = (Element)o2;
				node.getClass();
				element.getClass();
				final Node remaining = node.without( element.getKey() );
				final Node empty = Empty.EMPTY;
				Node result;
				if ( remaining == empty ) {
					result = element;
				}
				else {
					// Keep the tagged value as the outermost entry
					final Tag tag = Tag.TAG;
					final Value value = (Value)remaining.get( tag );
					if ( value == null ) {
						result = new NodePair( remaining, element );
					}
					else {
						final Node rest = remaining.without( tag );
						if ( rest == empty ) {
							result = new NodePair( element, value );
						}
						else {
							result = new NodePair( new NodePair( rest, element ), value );
						}
					}
				}
				return result;
			}
			case 2: {
				return ( (Node)o ).plus( (Element)o2 );
			}
			case 3: {
				return ( (Node)o ).plus( (Element)o2 );
			}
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
				return MainActivity.messageSignature( chatMessage ).compareTo( MainActivity.messageSignature( chatMessage2 ) );
			}
			case 6: {
				return (int)o + 1;
			}
			case 7: {
				return o;
			}
			case 8: {
				if ( o != null ) {
					ComponentFactoryAdapter.throwClassCastException();
				}
				return null;
			}
		}
		return obj;
	}
}
