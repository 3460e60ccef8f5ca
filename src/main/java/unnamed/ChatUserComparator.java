/*
 * Orders ChatUser objects in one of two modes chosen by kind: kind 0 ranks by last activity time
 * looked up in the MainActivity's recentActivity map, and any other kind runs a wrapped
 * ChatUserComparator first and breaks its ties with each user's label.
 */
package unnamed;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatUser;

public final class ChatUserComparator implements Comparator
{
	public final int kind;
	/**
	 * Holds the MainActivity for kind 0 and the wrapped comparator otherwise; the wrong type fails
	 * with ClassCastException only when compare runs.
	 */
	public final Object target;
	
	public ChatUserComparator( final int n, final Object target ) {
		this.kind = n;
		this.target = target;
	}
	
	public final int compare( final Object o, final Object o2 ) {
		switch ( this.kind ) {
			case 0: {
				// Most recently active users first; unknown users count as 0
				final Long zero = 0L;
				final ChatUser chatUser = (ChatUser)o2;
				final LinkedHashMap activityTimes = ((MainActivity)this.target).recentActivity;
				final String name = chatUser.getUsername();
				final Locale root = Locale.ROOT;
				// Keys are lowercased in Locale.ROOT so lookups ignore case and do not depend on
				// the device language.
				final String key = name.toLowerCase( root );
				key.getClass();
				final Long n = (Long)activityTimes.get( key );
				final Long second = ( n == null ) ? zero : n;
				final String s = ( (ChatUser)o ).getUsername().toLowerCase( root );
				s.getClass();
				final Long n2 = (Long)activityTimes.get( s );
				// o2's time is passed first, the reverse of the argument order used by the
				// tie-break compare below.
				return StreamUtils.compare( second, ( n2 != null ) ? n2 : zero );
			}
			default: {
				// Delegates to the wrapped comparator, ties are broken by display name (or username)
				final int compare = ( (ChatUserComparator)this.target ).compare( o, o2 );
				if ( compare != 0 ) {
					return compare;
				}
				final String s2 = ( ( (ChatUser)o ).getDisplayName() );
				// A blank display name falls back to the username, so a user with no display name
				// still gets a label.
				final String label = ( StringUtils.isBlank( s2 ) ? ( (ChatUser)o ).getUsername() : s2 );
				final Locale root2 = Locale.ROOT;
				final String format = FormatUtils.format( root2, label, root2 );
				final String displayName = ( (ChatUser)o2 ).getDisplayName();
				final String username = ( StringUtils.isBlank( displayName ) ? ( (ChatUser)o2 ).getUsername() : displayName );
				final String otherLabel = username.toLowerCase( root2 );
				otherLabel.getClass();
				return StreamUtils.compare( format, otherLabel );
			}
		}
	}
}
