/*
 * Animation update listener whose mode picks the target and what each frame changes. Mode 0 passes
 * the animated float to the interpolation of the bottom sheet's shape drawable. Any other mode
 * scales the float into an alpha and applies it to the fast scroller's thumb and track, then
 * redraws.
 */
package unnamed;

import com.google.android.material.shape.MaterialShapeDrawable;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
   public final Object target;
   public final int mode;

   /**
    * mode 0 updates a BottomSheetBehavior's shape; any other mode sets alpha on a FastScroller.
    */
   public AnimatorUpdateHandler(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animator) {
      float value;
      BottomSheetBehavior behavior;
      if (mode != 0) {
         // The animated float is multiplied by 255 and the cast truncates, so 0.5 gives 127.5 and
         // then alpha 127.
         value = (Float)animator.getAnimatedValue() * 255;
         int alpha = (int)value;
         FastScroller scroller = (FastScroller)target;
         scroller.thumbDrawable.setAlpha(alpha);
         scroller.trackDrawable.setAlpha(alpha);
         // Invalidating the scroller's RecyclerView schedules a redraw, so the new thumb and track
         // alpha shows on screen.
         scroller.recyclerView.invalidate();
      } else {
         value = (Float)animator.getAnimatedValue();
         behavior = (BottomSheetBehavior)target;
         MaterialShapeDrawable shape = BottomSheetShape.of(behavior);
         // When BottomSheetShape.of finds no shape drawable for the behavior, this frame changes
         // nothing.
         if (shape != null) {
            shape.setInterpolation(value);
         }
      }

   }
}
