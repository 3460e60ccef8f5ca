package unnamed;

/**
 * Holds an item data value that can be read and replaced.
 */
public interface ItemDataHolder {
    ja0 getItemData();

    void setItemData(ja0 itemData);
}
