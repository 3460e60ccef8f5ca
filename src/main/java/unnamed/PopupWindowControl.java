package unnamed;

/**
 * Operations on a popup that shows a DropDownList.
 */
public interface PopupWindowControl {
    void dismiss();

    DropDownList getListView();

    boolean isShowing();

    void show();
}
