/*
 * Callback told of a change event along with its arguments.
 */
package unnamed;

public interface ChangeListener extends BaseListener {
    void onChange(ChangeEvent changeEvent, ChangeArgs changeArgs);
}
