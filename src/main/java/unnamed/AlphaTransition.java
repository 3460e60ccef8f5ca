/*
 * Computes a time-based alpha. It is zero before startTime, then rises on a linear fade-in that
 * stops at 0.5. Once a non-negative fadeOutStartTime is reached, it ramps from 1 - holdAlpha up to
 * 1.
 */
package unnamed;

import androidx.core.math.MathUtils;

public final class AlphaTransition {
   public float endAlpha;
   public float startAlpha;
   public long startTime;
   public long endTime;
   public int repeatCount;
   public int fadeInDuration;
   public long fadeOutStartTime;
   public float holdAlpha;
   public int fadeOutDuration;

   public final float alphaAt(long time) {
      if(time < this.startTime) {
         return 0.0F;
      } else if(this.fadeOutStartTime >= 0L && time >= this.fadeOutStartTime) {
         float hold = this.holdAlpha;
         float full = 1.0F;
         // Example: with holdAlpha 0.4, halfway through fadeOutDuration gives 0.5 * 0.4 + 0.6 =
         // 0.8.
         return MathUtils.clamp((float)(time - this.fadeOutStartTime) / (float)this.fadeOutDuration, 0.0F, 1.0F) * hold + (full - hold);
      } else {
         float progress = (float)(time - this.startTime) / (float)this.fadeInDuration;
         float half = 0.5F;
         return MathUtils.clamp(progress, 0.0F, 1.0F) * half;
      }
   }
}
