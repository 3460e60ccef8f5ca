/*
 * Record of one move, where the shift per axis is to minus from; for example, fromX 10 and toX 40
 * mean a shift of 30 on x.
 */
package unnamed;

/** A row to move from one place to another. */
public class MoveInfo {
    public final ViewHolderBase holder;
    public final int fromX;
    public final int fromY;
    public final int toX;
    public final int toY;

    public MoveInfo(ViewHolderBase holder, int fromX, int fromY, int toX, int toY) {
        this.holder = holder;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
