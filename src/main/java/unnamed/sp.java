package unnamed;

/** Activity lifecycle callbacks that do nothing (the process owner's base). */
public class sp extends ActivityCallbacksAdapter {
}
