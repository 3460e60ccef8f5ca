/*
 * A Runnable for the differ's background executor: it runs DiffUtil over the two captured lists,
 * then posts the commit through differ.callback. The commit applies only if generation still
 * equals differ.maxScheduledGeneration. When it does, it swaps currentList and its read-only view,
 * sends the updates to updateCallback and notifies listeners with commitCallback.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;

/**
 * Compares the old list with the new one (on the differ's background executor), then on the main
 * thread shows the new list and reports the changes, unless a newer list was submitted since.
 * Items are the same when they are equal.
 */
public final class DiffTask implements Runnable {
    public final AsyncListDiffer differ;
    public final List oldList;
    public final List newList;
    public final int generation;
    public final CommitCallback commitCallback;

    public DiffTask(AsyncListDiffer differ, List oldList, List newList, int generation, CommitCallback commitCallback) {
        this.differ = differ;
        this.oldList = oldList;
        this.newList = newList;
        this.generation = generation;
        this.commitCallback = commitCallback;
    }

    @Override
    public void run() {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Equality through IdMatcher.equal decides both identity and content, so an item
                // that differs in any field is treated as a removal plus an insertion rather than
                // a change.
                return IdMatcher.equal(oldList.get(oldItemPosition), newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return IdMatcher.equal(oldList.get(oldItemPosition), newList.get(newItemPosition));
            }
        });
        differ.callback.execute(() -> {
            // For example, with lists submitted as generations 4 then 5, a late finish of 4's diff
            // finds 5 as the max, so 4's result is dropped.
            if (differ.maxScheduledGeneration == generation) {
                differ.currentList = newList;
                // unmodifiableList wraps newList rather than copying it.
                differ.readOnlyList = Collections.unmodifiableList(newList);
                // Updates are dispatched after the lists are swapped, so adapter callbacks already
                // see the new list.
                result.dispatchUpdatesTo(differ.updateCallback);
                differ.notifyListeners(commitCallback);
            }
        });
    }
}
