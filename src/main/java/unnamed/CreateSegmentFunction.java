/*
 * Exposes ChannelSegments.createSegment as a two-argument function object: invoke takes a segment
 * id and the previous segment and builds the next ChannelSegment sharing that segment's elements
 * reference.
 */
package unnamed;

import java.util.Objects;

public final class CreateSegmentFunction extends ReferenceBase implements BinaryFunction
{
	public static final CreateSegmentFunction CREATE_SEGMENT;
	
	static {
		CREATE_SEGMENT = new CreateSegmentFunction( 2, ChannelSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1 );
	}
	
	@Override
	public final Object invoke( final Object o, final Object o2 ) {
		final long longValue = ( (Number)o ).longValue();
		final ChannelSegment channelSegment = (ChannelSegment)o2;
		final ChannelSegment defaultSegment = ChannelSegments.DEFAULT_SEGMENT;
		// requireNonNull throws NullPointerException if the previous segment has no elements; the
		// last argument is always 0.
		return new ChannelSegment( longValue, channelSegment, Objects.requireNonNull( channelSegment.elements ), 0 );
	}
	
	public CreateSegmentFunction( final int arity, final Class owner, final String name, final String signature, final int flags ) {
		super( arity, owner, name, signature, flags );
	}
}
