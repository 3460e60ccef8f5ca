/*
 * The private constructor makes DEFAULT the only instance, and it carries no fields.
 */
package unnamed;

/** Which of a load's data and resources the disk cache keeps; DEFAULT decides by where they came from. */
public final class DiskCacheStrategy {
    public static final DiskCacheStrategy DEFAULT = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
