package unnamed;

import com.google.firebase.encoders.ObjectEncoder;

/** Writes one kind of object's fields to a ValueWriter. */
@SuppressWarnings("rawtypes")
public interface ValueEncoder extends ObjectEncoder {
}
