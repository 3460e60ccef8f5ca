/*
 * Wraps a list of log requests as a batch whose equality and hash depend only on that list.
 */
package unnamed;

import java.util.ArrayList;

public final class BatchedLogRequest extends LogRequestBatch {
    public final ArrayList logRequests;

    public BatchedLogRequest(ArrayList arrayList) {
        this.logRequests = arrayList;
    }

    @Override
    public final boolean equals(Object o2) {
        if (o2 == this) {
            return true;
        }
        if (o2 instanceof LogRequestBatch) {
            return this.logRequests.equals(((BatchedLogRequest) ((LogRequestBatch) o2)).logRequests);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i01 = 1000003;
        // For example, an empty ArrayList hashes to 1, giving 1000003 ^ 1 = 1000002.
        return i01 ^ this.logRequests.hashCode();
    }

    @Override
    public final String toString() {
        // String.valueOf prints "null" when the list is null.
        return "BatchedLogRequest{logRequests=" + String.valueOf(this.logRequests) + "}";
    }
}
