/*
 * Describes one list update as a type flag, a start position, a count and an optional payload,
 * with value equality, a hash and a debug string. Types 1, 2, 4 and 8 print as add, rm, up and mv.
 */
package unnamed;

public final class DiffOperation {
    public int type;
    public int start;
    public int count;
    public Object payload;

    @Override
    public final boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof DiffOperation)) return false;

        DiffOperation other = (DiffOperation) o;


        if (this.type != other.type) return false;

        // A move by one position equals the reverse move
        if (this.type == 8) {
            // Only adjacent positions qualify: start 3, count 4 matches start 4, count 3, but
            // start 3, count 5 must match field by field.
            if (Math.abs(this.count - this.start) == 1) {
                if (this.count == other.start && this.start == other.count) {
                    return true;
                }
            }
        }

        if (this.count != other.count) return false;
        if (this.start != other.start) return false;

        Object ourPayload = this.payload;
        Object otherPayload = other.payload;

        if (ourPayload != null) {
            return ourPayload.equals(otherPayload);
        } else return otherPayload == null;
    }

    @Override
    public final int hashCode() {
        // The payload is left out of the hash, so operations that differ only in payload share a
        // hash value.
        int result = this.type;
        result = result * 31 + this.start;
        result = result * 31 + this.count;
        return result;
    }

    @Override
    public final String toString() {

        StringBuilder builder = new StringBuilder();
        // The identity hash prefix tells apart separate operations with the same fields in logs.
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append("[");

        int type = this.type;
        String typeStr = type != 1 ? (type != 2 ? (type != 4 ? (type != 8 ? "??" : "mv") : "up") : "rm") : "add";

        builder.append(typeStr);
        builder.append(",s:");
        builder.append(this.start);
        builder.append("c:");
        builder.append(this.count);
        builder.append(",p:");
        builder.append(this.payload);
        builder.append("]");

        return builder.toString();
    }
}
