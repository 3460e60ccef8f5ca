/*
 * Mutable settings gathered before writing: per-class object and value encoders in hash maps, an
 * optional fallback for unregistered classes, and a null-skipping flag that starts false.
 */
package unnamed;

import com.google.firebase.encoders.ObjectEncoder;

import java.util.HashMap;
import java.util.Map;

/** How objects are written as JSON: encoders by class, the fallback, and whether nulls are left out. */
public final class JsonEncoderConfig {
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    public final Map<Class<?>, com.google.firebase.encoders.ValueEncoder<?>> valueEncoders = new HashMap<>();
    public ObjectEncoder<Object> fallbackEncoder;
    public boolean ignoreNullValues;
}
