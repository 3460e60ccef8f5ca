package unnamed;

/** The queue of a dispatcher's back callbacks. */
public class CallbackQueue extends ChangeList {
}
