package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;

/** Told which items of a list were inserted, removed, moved or changed. */
public interface ListChangeCallback extends ListUpdateCallback {
}
