/*
 * Immutable list over an object array and a count, where only the first elementCount slots form
 * the list. The constructor keeps the given array itself, so the list shares it. EMPTY is one
 * shared zero-length instance.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableObjectArrayList extends ImmutableArrayBase {
    public final transient Object[] elements;
    public final transient int elementCount;
    public static final ImmutableObjectArrayList EMPTY;

    /**
     * The array may be longer than the count; copyInto copies only the first i slots.
     */
    public ImmutableObjectArrayList(Object[] objArr, int i) {
        elements = objArr;
        elementCount = i;
    }

    @Override
    public final Object[] backingArray() {
        return elements;
    }

    @Override
    public final int startIndex() {
        return 0;
    }

    @Override
    public final int endIndex() {
        return elementCount;
    }

    @Override
    public final int copyInto(Object[] objArr) {
        int i1 = elementCount;
        // Copies exactly elementCount elements from index 0 to the start of the target, which must
        // hold at least that many or arraycopy throws.
        System.arraycopy(elements, 0, objArr, 0, i1);
        return i1;
    }

    @Override
    public final Object get(int i) {
        int i1 = elementCount;
        Object element;
        ArrayUtilsBase.checkIndex(i, i1);
        element = elements[i];
        // A null slot inside the range raises NullPointerException instead of being returned.
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int size() {
        return elementCount;
    }

    static {
        EMPTY = new ImmutableObjectArrayList(new Object[0], 0);
    }
}
