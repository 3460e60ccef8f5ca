/*
 * Static entry points that forward to Kotlin's Intrinsics: null-tolerant equality under three
 * names, long comparison, uninitialized-property errors, plus a null check and a blank check.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Equality, comparison and uninitialized-property checks of the Kotlin runtime, under the name the
 * app's Java code calls them by.
 */
public class IdMatcher {
    protected IdMatcher() {
    }

    public static boolean matches(Object a, Object b) {
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls a.equals(b); areEqual
        // and equal below do the same.
        return Intrinsics.areEqual(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    /** Returns value, or throws NullPointerException with message when it is null. */
    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** Throws NullPointerException when value is null. */
    public static void checkNotNull(Object value) {
        // The message is always the same, so it does not say which argument was null.
        requireNonNull(value, "Argument must not be null");
    }

    public static int compare(long a, long b) {
        // Gives -1, 0 or 1 by direct comparison rather than subtraction, so it cannot overflow;
        // compare(1, 5) is -1.
        return Intrinsics.compare(a, b);
    }

    public static void throwUninitialized(String name) {
        // Always throws UninitializedPropertyAccessException naming the property;
        // throwUninitializedProperty and fail do the same.
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static void throwUninitializedProperty(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static void fail(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static boolean isNullOrBlank(CharSequence text) {
        // Null counts as blank, as does text made only of whitespace, such as "  ".
        return text == null || kotlin.text.StringsKt.isBlank(text);
    }
}
