/*
 * Coordinates a full request and a thumbnail request as one Glide Request, with every state change
 * made under a shared lock object. begin starts the thumbnail, then the full request; only the
 * full request's outcome goes up to the parent coordinator, while the thumbnail just records its
 * own state. States are small ints: 1 running, 2 paused, 3 cleared, 4 failed, 5 succeeded, and
 * both children start at 3.
 */
package unnamed;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestCoordinator;

public final class CoordinatorRequest implements RequestCoordinator, Request {
    public final Object lock;
    public final RequestCoordinator parentCoordinator;
    /**
     * Both children are assigned after construction and must be set before begin, clear, pause or
     * isAnyResourceSet, which call them without a null check.
     */
    public volatile Request fullRequest;
    public volatile Request thumbRequest;
    public int fullState = 3;
    public int thumbState = 3;
    public boolean isStarting;

    public CoordinatorRequest(Object lock, RequestCoordinator parentCoordinator) {
        this.lock = lock;
        this.parentCoordinator = parentCoordinator;
    }

    @Override
    public final boolean isAnyResourceSet() {
        synchronized (lock) {
            return thumbRequest.isAnyResourceSet() || fullRequest.isAnyResourceSet();
        }
    }

    @Override
    public final boolean isEquivalentTo(Request other) {
        // Two coordinators match when their children match pairwise, with null matching only null;
        // no lock is taken here.
        if (other instanceof CoordinatorRequest) {
            CoordinatorRequest that = (CoordinatorRequest) other;
            if ((fullRequest == null ? that.fullRequest == null : fullRequest.isEquivalentTo(that.fullRequest)) &&
                    (thumbRequest == null ? that.thumbRequest == null : thumbRequest.isEquivalentTo(that.thumbRequest))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean canSetImage(Request request) {
        synchronized (lock) {
            // Only the full request may set an image, and not while it is paused (state 2).
            return (parentCoordinator == null || parentCoordinator.canSetImage(this)) &&
                    request.equals(fullRequest) &&
                    fullState != 2;
        }
    }

    @Override
    public final void clear() {
        synchronized (lock) {
            isStarting = false;
            fullState = 3;
            thumbState = 3;
            thumbRequest.clear();
            fullRequest.clear();
        }
    }

    @Override
    public final boolean canNotifyCleared(Request request) {
        synchronized (lock) {
            // A clear is reported only for the full request, and only while neither child has a
            // resource set.
            return (parentCoordinator == null || parentCoordinator.canNotifyCleared(this)) &&
                    request.equals(fullRequest) &&
                    !isAnyResourceSet();
        }
    }

    @Override
    public final void onRequestSuccess(Request request) {
        synchronized (lock) {
            // Anything that is not the full request counts as the thumbnail, and its success stays
            // local.
            if (!request.equals(fullRequest)) {
                thumbState = 5;
                return;
            }
            fullState = 5;
            if (parentCoordinator != null) {
                parentCoordinator.onRequestSuccess(this);
            }
        }
    }

    @Override
    public final boolean canNotifyStatusChanged(Request request) {
        synchronized (lock) {
            return (parentCoordinator == null || parentCoordinator.canNotifyStatusChanged(this)) &&
                    (request.equals(fullRequest) || fullState != 5);
        }
    }

    @Override
    public final void onRequestFailed(Request request) {
        synchronized (lock) {
            // A thumbnail failure only records state 4; a full failure is reported upward and also
            // clears the thumbnail unless FormatUtils.isFinished accepts the thumbnail's state.
            if (request.equals(thumbRequest)) {
                thumbState = 4;
                return;
            }
            fullState = 4;
            if (parentCoordinator != null) {
                parentCoordinator.onRequestFailed(this);
            }
            if (!FormatUtils.isFinished(thumbState)) {
                thumbRequest.clear();
            }
        }
    }

    @Override
    public final RequestCoordinator getRoot() {
        synchronized (lock) {
            // Walks up through parents to the topmost coordinator.
            return parentCoordinator != null ? parentCoordinator.getRoot() : this;
        }
    }

    @Override
    public final boolean isCleared() {
        synchronized (lock) {
            return fullState == 3;
        }
    }

    @Override
    public final void begin() {
        synchronized (lock) {
            // isStarting brackets the two begin calls and is reset in finally even if a child
            // throws.
            isStarting = true;
            try {
                // The thumbnail starts unless it is already running or the full request has
                // succeeded (state 5).
                if (!(fullState == 5 || thumbState == 1)) {
                    thumbState = 1;
                    thumbRequest.begin();
                }
                // If the thumbnail's begin leads to clear on this coordinator in the same thread,
                // isStarting is already false and the full request is not started.
                if (isStarting && fullState != 1) {
                    fullState = 1;
                    fullRequest.begin();
                }
            } finally {
                isStarting = false;
            }
        }
    }

    @Override
    public final boolean isRunning() {
        synchronized (lock) {
            return fullState == 1;
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return fullState == 5;
        }
    }

    @Override
    public final void pause() {
        synchronized (lock) {
            // A child is paused only when FormatUtils.isFinished is false for its state.
            if (!FormatUtils.isFinished(thumbState)) {
                thumbState = 2;
                thumbRequest.pause();
            }
            if (!FormatUtils.isFinished(fullState)) {
                fullState = 2;
                fullRequest.pause();
            }
        }
    }
}
