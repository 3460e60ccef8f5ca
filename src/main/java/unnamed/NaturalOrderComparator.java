/*
 * Compares Comparable values in ascending order when order is 0 and in descending order for any
 * other value, by swapping which argument calls compareTo. The two shared instances are each
 * other's reverse.
 */
package unnamed;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator {
    public static final NaturalOrderComparator NATURAL = new NaturalOrderComparator(0);
    public static final NaturalOrderComparator REVERSE = new NaturalOrderComparator(1);
    public final int order;

    public NaturalOrderComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        switch (this.order) {
            case 0:
                Comparable c1 = (Comparable) obj1;
                Comparable c2 = (Comparable) obj2;
                // A null argument throws a NullPointerException rather than being given a place in
                // the order.
                c1.getClass();
                c2.getClass();
                return c1.compareTo(c2);
            default:
                Comparable c3 = (Comparable) obj1;
                Comparable c4 = (Comparable) obj2;
                c3.getClass();
                c4.getClass();
                // The receiver is swapped, so compare(1, 2) returns 2.compareTo(1), a positive
                // value, and larger values sort first.
                return c4.compareTo(c3);
        }
    }

    @Override
    public final Comparator reversed() {
        switch (this.order) {
            case 0:
                return REVERSE;
            default:
                return NATURAL;
        }
    }
}
