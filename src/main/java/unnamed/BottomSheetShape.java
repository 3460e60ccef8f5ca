/*
 * Reads a BottomSheetBehavior's private materialShapeDrawable field by reflection and returns it,
 * or null.
 */
package unnamed;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.lang.reflect.Field;

/** The shape a bottom sheet draws its background with (the behaviour keeps it to itself). */
public final class BottomSheetShape {
    public static MaterialShapeDrawable of(BottomSheetBehavior<?> behavior) {
        try {
            Field field = BottomSheetBehavior.class.getDeclaredField("materialShapeDrawable");
            field.setAccessible(true);
            return (MaterialShapeDrawable) field.get(behavior);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field gives null instead of an exception, so callers must
            // null-check the result.
            return null;
        }
    }
}
