/*
 * Content frame that lets an ActionTarget handle key events first and closes the target's panel 0
 * when a touch starts outside the view. Events the target does not take fall through to the normal
 * frame handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

public final class DelegateContentFrameLayout extends ContentFrameLayout {
    public final ActionTarget delegate;

    public DelegateContentFrameLayout(ActionTarget windowCallback, ThemedContext context) {
        super(context);
        delegate = windowCallback;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent e) {
        // When the delegate consumes the key, true is returned and the frame's own dispatch never
        // runs; otherwise the superclass result is returned.
        boolean dispatchKeyEvent1 = delegate.handleKeyEvent(e);
        boolean dispatchKeyEvent2;
        if (!dispatchKeyEvent1) {
            dispatchKeyEvent2 = super.dispatchKeyEvent(e);
        } else {
            return true;
        }
        return dispatchKeyEvent2;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN is tested against the bounds; moves and ups go straight to the
        // superclass.
        if (e.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onInterceptTouchEvent(e);
        }
        // Coordinates are relative to this view, so with a width of 100 an x of -6 or 106 counts
        // as outside, while -5 and 105 do not.
        int x = (int) e.getX();
        int y = (int) e.getY();
        // A touch outside the bounds (with a 5px margin) closes the first panel.
        if (x < -5 || y < -5 || x > (getWidth() + 5) || y > (getHeight() + 5)) {
            ActionTarget target = delegate;
            target.closePanel(target.getPanel(0), true);
            // Returning true intercepts the gesture, so children never see this touch.
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public final void setBackgroundResource(int resid) {
        // Resolves the drawable through DrawableUtils with this view's context before setting it
        // as the background.
        setBackgroundDrawable(DrawableUtils.getDrawable(getContext(), resid));
    }
}
