package unnamed;

/** Decides, for the requests it groups, which may show their image or report their end. */
public interface RequestCoordinator {
    boolean canSetImage(Request2 request);

    boolean canNotifyStatusChanged(Request2 request);

    boolean canNotifyCompletion(Request2 request);

    boolean isAnyResourceSet();

    void onRequestSuccess(Request2 request);

    void onRequestFailed(Request2 request);

    RequestCoordinator getRoot();
}
