package unnamed;

/** A window of time: a its start and b its end, in milliseconds. */
public final class vr0 {
    public final long a;
    public final long b;

    public vr0(long a, long b) {
        this.a = a;
        this.b = b;
    }
}
