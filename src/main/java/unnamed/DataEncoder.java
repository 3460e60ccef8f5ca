package unnamed;

import com.google.firebase.encoders.ObjectEncoder;

/** Writes one kind of object's fields to an encoder context. */
@SuppressWarnings("rawtypes")
public interface DataEncoder extends ObjectEncoder {
}
