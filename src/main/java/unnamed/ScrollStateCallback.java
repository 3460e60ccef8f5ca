/*
 * Callbacks for scroll state, settled position and scroll offset progress.
 */
package unnamed;

public interface ScrollStateCallback {
   void onStateChanged(int state);

   void onPositionSettled(int position);

   void onPositionScrolled(int position, float offset);
}
