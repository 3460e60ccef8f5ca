/*
 * Mutable record that pairs the outgoing and incoming holders of one row change with the start and
 * end coordinates of its move.
 */
package unnamed;

/** A row whose old holder fades out while the new one fades in, moving between two places. */
public class ChangeInfo {
    public ViewHolderBase oldHolder;
    public ViewHolderBase newHolder;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;

    public ChangeInfo(ViewHolderBase oldHolder, ViewHolderBase newHolder, int fromX, int fromY, int toX, int toY) {
        this.oldHolder = oldHolder;
        this.newHolder = newHolder;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
