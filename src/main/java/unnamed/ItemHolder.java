/*
 * An abstract RecyclerView view holder that only passes the row view up to the library's
 * constructor.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The holder of a list row that layout params point back to. */
public abstract class ItemHolder extends RecyclerView.ViewHolder {
    public ItemHolder(View itemView) {
        super(itemView);
    }
}
