/*
 * Holds a list animator's bookkeeping: pending moves, changes and additions kept as batches of
 * lists, the view holders currently running each kind of animation, and one adjustable duration
 * per kind.
 */
package unnamed;

import java.util.ArrayList;

/** A list's item animations: the batches waiting to run, the rows animating, and the durations. */
public class ItemAnimatorImpl {
    public final ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();
    public final ArrayList<ArrayList<ViewHolderBase>> additionsList = new ArrayList<>();
    public final ArrayList<ViewHolderBase> moveAnimations = new ArrayList<>();
    public final ArrayList<ViewHolderBase> changeAnimations = new ArrayList<>();
    public final ArrayList<ViewHolderBase> addAnimations = new ArrayList<>();
    public long moveDuration = 250;
    public long changeDuration = 250;
    public long addDuration = 120;
}
