/*
 * Base drawable with helpers for the padding a rounded-rectangle shadow needs. Vertical padding is
 * 1.5 times the shadow size, and corner padding adds (1 − cos 45°) × radius on either axis.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class ShadowRoundRectDrawable extends Drawable {
  public static final double COS_45 = Math.cos(Math.toRadians(45));

  public static float calculateHorizontalPadding(float size, float radius, boolean addCornerPadding) {
    if (addCornerPadding) {
      return (float)((double)size + (1.0D - COS_45) * radius);
    } else {
      return size;
    }
  }

  /**
   * Example: size 4 and radius 10 with corner padding give 6 + 0.293 × 10 ≈ 8.93.
   */
  public static float calculateVerticalPadding(float size, float radius, boolean addCornerPadding) {
    if (addCornerPadding) {
      return (float)((double)(size * 1.5F) + (1.0D - COS_45) * radius);
    } else {
      return size * 1.5F;
    }
  }
}
