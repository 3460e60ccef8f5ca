package unnamed;

import java.util.Collections;
import java.util.List;

/** A single picked Uri as the list attachFiles takes. */
public final class UriUtils {
    private UriUtils() {
    }

    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }
}
