/*
 * Holds the list shown to observers and moves it to each new list given to submitList. Every
 * submit raises a generation counter. An identical list only runs the commit callback, and a first
 * list is taken at once and reported as one insertion. Any other change is handed, with both lists
 * and the generation, to a DiffTask on the config's background executor.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class AsyncListDiffer {
   public static final MainExecutor DEFAULT_CALLBACK = new MainExecutor();
   public List currentList;
   public final MainExecutor callback;
   public final DifferConfig config;
   public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
   /**
    * Incremented once per submitList call, and the new value is passed to each DiffTask with its
    * lists.
    */
   public int maxScheduledGeneration;
   public final ListChangeCallback updateCallback;
   /**
    * Unmodifiable view of currentList for readers; it stays empty until the first list arrives.
    */
   public List readOnlyList = Collections.EMPTY_LIST;

   public AsyncListDiffer(ListChangeCallback updateCallback, DifferConfig config) {
      this.updateCallback = updateCallback;
      this.config = config;
      this.callback = DEFAULT_CALLBACK;
   }

   public final void notifyListeners(Runnable commitCallback) {
      for (CurrentListListener listener : (CopyOnWriteArrayList<CurrentListListener>) this.listeners) {
         DiffAdapter adapter = listener.adapter;
      }

      if (commitCallback != null) {
         commitCallback.run();
      }

   }

   public final void submitList(List newList, CommitCallback commitCallback) {
      int generation = this.maxScheduledGeneration + 1;
      this.maxScheduledGeneration = generation;
      List oldList = this.currentList;
      // Same instance as the current list, so there is nothing to diff and only the commit
      // callback runs.
      if (newList == oldList) {
         if (commitCallback != null) {
            commitCallback.run();
         }

      } else if (oldList == null) {
         this.currentList = newList;
         this.readOnlyList = Collections.unmodifiableList(newList);
         // With no previous list, every item counts as inserted: for example, a 5-item first list
         // reports onInserted(0, 5).
         int size = newList.size();
         this.updateCallback.onInserted(0, size);
         this.notifyListeners(commitCallback);
      } else {
         ((Executor) this.config.backgroundExecutor).execute(new DiffTask(this, oldList, newList, generation, commitCallback));
      }
   }
}
