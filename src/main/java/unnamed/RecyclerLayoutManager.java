/*
 * Records the size the layout manager reports after each measure pass, for subclasses to read.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** A list's layout manager, with the size it last measured. */
public abstract class RecyclerLayoutManager extends RecyclerView.LayoutManager {
    public int width;
    public int height;

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // Read after super.onMeasure so the values follow that pass.
        width = getWidth();
        height = getHeight();
    }
}
