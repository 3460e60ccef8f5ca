package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** kotlin.collections list helpers, under the name the app's code calls them by. */
public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
