/*
 * SeekBar that draws tick marks through a SeekBarDrawableHelper, which loads its drawables from
 * layout attributes. The overrides keep the helper's tick-mark drawable in step with the bar's
 * drawable state, skip its transition animations when the state jumps, and draw it after the bar
 * itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public final class TintedSeekBar extends SeekBar {
   public final SeekBarDrawableHelper helper;

   public TintedSeekBar(Context context, AttributeSet attrs) {
      // The same default style attribute goes to the superclass here and to loadFromAttributes
      // below, so both read from one theme style.
      super(context, attrs, 2130904085);
      ThemeChecker.checkTheme(this, this.getContext());
      SeekBarDrawableHelper helper = new SeekBarDrawableHelper(this);
      this.helper = helper;
      helper.loadFromAttributes(attrs, 2130904085);
   }

   @Override
   protected final void drawableStateChanged() {
      super.drawableStateChanged();
      View view = helper.view;
      Drawable tickMark = helper.tickMark;
      // The tick mark is invalidated only when the new state actually changed how it draws, which
      // avoids redraws on unrelated state changes.
      if (tickMark != null && tickMark.isStateful() && tickMark.setState(view.getDrawableState())) {
         view.invalidateDrawable(tickMark);
      }
   }

   @Override
   public final void jumpDrawablesToCurrentState() {
      super.jumpDrawablesToCurrentState();
      Drawable tickMark = this.helper.tickMark;
      if (tickMark != null) {
         // Skips any pending state transition on the tick mark so it matches the bar immediately.
         tickMark.jumpToCurrentState();
      }

   }

   @Override
   protected final synchronized void onDraw(Canvas canvas) {
      // Ticks are drawn after super.onDraw, so they appear over the track and thumb.
      super.onDraw(canvas);
      this.helper.drawTickMarks(canvas);
   }
}
