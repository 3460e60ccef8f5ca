/*
 * Adapts a two-argument function into a raw Comparator, where compare passes both objects to the
 * function and returns the int value of the Number it produces.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

import ru.norlaza.MainActivity;

public final class ComparatorAdapter implements Comparator {
    public final MultiFunction comparison;

    public ComparatorAdapter(MultiFunction multiFunction) {
        this.comparison = multiFunction;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        List list = MainActivity.REACTIONS;
        return ((Number) this.comparison.invoke(obj, obj2)).intValue();
    }
}
