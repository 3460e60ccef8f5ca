/*
 * Copies the touch position, progress and swipe edge of a platform BackEvent into final fields,
 * reading them through the shared accessor, and prints all four in toString.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventCompat {
   public final float progress;
   public final int swipeEdge;
   public final float touchX;
   public final float touchY;

   /**
    * Each value is read once at construction. The fields keep what the event reported at that
    * moment, and none of them can be reassigned.
    */
   public BackEventCompat(BackEvent event) {
      BackEventAccessor accessor = BackEventAccessor.INSTANCE;
      float x = accessor.getTouchX(event);
      float y = accessor.getTouchY(event);
      float backProgress = accessor.getProgress(event);
      int edge = accessor.getSwipeEdge(event);
      this.touchX = x;
      this.touchY = y;
      this.progress = backProgress;
      this.swipeEdge = edge;
   }

   /**
    * The output lists the fields in a fixed order: touchX, touchY, progress, swipeEdge.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("BackEventCompat{touchX=");
      builder.append(this.touchX);
      builder.append(", touchY=");
      builder.append(this.touchY);
      builder.append(", progress=");
      builder.append(this.progress);
      builder.append(", swipeEdge=");
      builder.append(this.swipeEdge);
      builder.append('}');
      return builder.toString();
   }
}
