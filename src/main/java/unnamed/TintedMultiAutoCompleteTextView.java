/*
 * A MultiAutoCompleteTextView that adds background tinting, compound-drawable tinting and
 * emoji-aware input through three helpers created in the constructor. Setters and drawable-state
 * changes forward to the matching helper, so tints are applied again after the superclass changes
 * drawables. The null checks on helpers in several overrides cover calls that arrive while the
 * superclass constructor is still running, before the fields are assigned.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.TintTypedArray;

public final class TintedMultiAutoCompleteTextView extends MultiAutoCompleteTextView {
   /**
    * The only attribute read for the drop-down background; index 0 below refers to it.
    */
   public static final int[] POPUP_ATTRS = new int[]{ android.R.attr.popupBackground };
   public final AppCompatBackgroundHelper backgroundTintHelper;
   public final AppCompatCompoundDrawablesHelper compoundDrawablesTintHelper;
   public final AppCompatEmojiEditTextHelper emojiEditTextHelper;

   public TintedMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
      // The same default style attribute is passed to the typed array and to every helper, so they
      // all resolve attributes from the same source.
      super(context, attrs, 2130903102);
      ThemeCheck.verify(context);
      ViewWrapper.wrap(this, this.getContext());
      TintTypedArray styledAttributes = TintTypedArray.obtainStyledAttributes(this.getContext(), attrs, POPUP_ATTRS, 2130903102, 0);
      // Only an explicitly styled popup background replaces the drop-down drawable. The typed
      // array is recycled as soon as it has been read.
      if (styledAttributes.hasValue(0)) {
         this.setDropDownBackgroundDrawable(styledAttributes.getDrawable(0));
      }

      styledAttributes.recycle();
      this.backgroundTintHelper = new AppCompatBackgroundHelper(this);
      this.backgroundTintHelper.loadFromAttributes(attrs, 2130903102);
      this.compoundDrawablesTintHelper = new AppCompatCompoundDrawablesHelper(this);
      this.compoundDrawablesTintHelper.loadFromAttributes(attrs, 2130903102);
      // Applies the loaded tints right away to any compound drawables that are already present.
      this.compoundDrawablesTintHelper.applyCompoundDrawablesTints();
      this.emojiEditTextHelper = new AppCompatEmojiEditTextHelper(this, 6);
      this.emojiEditTextHelper.loadFromAttributes(attrs, 2130903102);
      KeyListener keyListener = this.getKeyListener();
      // A NumberKeyListener is left as it is. For other listeners, the input type and the
      // focusable, clickable and long-clickable flags are saved first and restored after the swap,
      // because setting a key listener can change them.
      if (!(keyListener instanceof NumberKeyListener)) {
         boolean focusable = this.isFocusable();
         boolean clickable = this.isClickable();
         boolean longClickable = this.isLongClickable();
         int inputType = this.getInputType();
         KeyListener wrappedListener = this.emojiEditTextHelper.getKeyListener(keyListener);
         // Nothing is replaced if the helper returns the same listener.
         if (wrappedListener != keyListener) {
            // Goes through super to skip this class's own setKeyListener override, which would
            // pass the listener to the helper a second time.
            super.setKeyListener(wrappedListener);
            this.setRawInputType(inputType);
            this.setFocusable(focusable);
            this.setClickable(clickable);
            this.setLongClickable(longClickable);
         }

      }
   }

   @Override
   public final void drawableStateChanged() {
      // Applies both tints again after the superclass updates drawable state, so state-dependent
      // tint colors follow changes such as focus.
      super.drawableStateChanged();
      AppCompatBackgroundHelper backgroundHelper = this.backgroundTintHelper;
      if (backgroundHelper != null) {
         backgroundHelper.applySupportBackgroundTint();
      }

      AppCompatCompoundDrawablesHelper drawablesHelper = this.compoundDrawablesTintHelper;
      if (drawablesHelper != null) {
         drawablesHelper.applyCompoundDrawablesTints();
      }

   }

   /**
    * Returns null when the background helper is not set yet.
    */
   public ColorStateList getSupportBackgroundTintList() {
      AppCompatBackgroundHelper backgroundHelper = this.backgroundTintHelper;
      return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintList() : null;
   }

   /**
    * Returns null when the background helper is not set yet.
    */
   public PorterDuff.Mode getSupportBackgroundTintMode() {
      AppCompatBackgroundHelper backgroundHelper = this.backgroundTintHelper;
      return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintMode() : null;
   }

   public ColorStateList getSupportCompoundDrawablesTintList() {
      return this.compoundDrawablesTintHelper.getSupportCompoundDrawablesTintList();
   }

   public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
      return this.compoundDrawablesTintHelper.getSupportCompoundDrawablesTintMode();
   }

   @Override
   public final InputConnection onCreateInputConnection(EditorInfo info) {
      // EmojiInputSupport configures the platform connection first. The connection the emoji
      // helper returns is the one handed back to the input method.
      InputConnection connection = super.onCreateInputConnection(info);
      EmojiInputSupport.configure(info, connection, this);
      return this.emojiEditTextHelper.onCreateInputConnection(connection, info);
   }

   @Override
   public void setBackgroundDrawable(Drawable drawable) {
      // Tells the background helper after the new drawable is in place.
      super.setBackgroundDrawable(drawable);
      AppCompatBackgroundHelper backgroundHelper = this.backgroundTintHelper;
      if (backgroundHelper != null) {
         backgroundHelper.onSetBackgroundDrawable();
      }

   }

   @Override
   public void setBackgroundResource(int resId) {
      // Passes the new resource id to the background helper after the superclass applies it.
      super.setBackgroundResource(resId);
      AppCompatBackgroundHelper backgroundHelper = this.backgroundTintHelper;
      if (backgroundHelper != null) {
         backgroundHelper.onSetBackgroundResource(resId);
      }

   }

   @Override
   public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
      // Applies the compound tints again each time the drawables are replaced.
      super.setCompoundDrawables(left, top, right, bottom);
      AppCompatCompoundDrawablesHelper drawablesHelper = this.compoundDrawablesTintHelper;
      if (drawablesHelper != null) {
         drawablesHelper.applyCompoundDrawablesTints();
      }

   }

   @Override
   public final void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
      // Does the same for start and end drawables placed by layout direction.
      super.setCompoundDrawablesRelative(start, top, end, bottom);
      AppCompatCompoundDrawablesHelper drawablesHelper = this.compoundDrawablesTintHelper;
      if (drawablesHelper != null) {
         drawablesHelper.applyCompoundDrawablesTints();
      }

   }

   @Override
   public void setDropDownBackgroundResource(int resId) {
      // Loads the drawable through DrawableLoader with this view's context, then sets it directly.
      this.setDropDownBackgroundDrawable(DrawableLoader.load(this.getContext(), resId));
   }

   /**
    * Turns emoji processing in the helper on or off.
    */
   public void setEmojiCompatEnabled(boolean enabled) {
      this.emojiEditTextHelper.setEnabled(enabled);
   }

   @Override
   public void setKeyListener(KeyListener listener) {
      // Each new listener passes through the emoji helper before the superclass stores it.
      super.setKeyListener(this.emojiEditTextHelper.getKeyListener(listener));
   }

   public void setSupportBackgroundTintList(ColorStateList tintList) {
      AppCompatBackgroundHelper backgroundHelper = this.backgroundTintHelper;
      if (backgroundHelper != null) {
         backgroundHelper.setSupportBackgroundTintList(tintList);
      }

   }

   public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
      AppCompatBackgroundHelper backgroundHelper = this.backgroundTintHelper;
      if (backgroundHelper != null) {
         backgroundHelper.setSupportBackgroundTintMode(tintMode);
      }

   }

   /**
    * Applies the new tint list at once instead of waiting for the next drawable state change.
    */
   public void setSupportCompoundDrawablesTintList(ColorStateList tintList) {
      this.compoundDrawablesTintHelper.setSupportCompoundDrawablesTintList(tintList);
      this.compoundDrawablesTintHelper.applyCompoundDrawablesTints();
   }

   public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode) {
      // Applies the new mode at once, in the same way as the tint list setter.
      this.compoundDrawablesTintHelper.setSupportCompoundDrawablesTintMode(tintMode);
      this.compoundDrawablesTintHelper.applyCompoundDrawablesTints();
   }

   @Override
   public final void setTextAppearance(Context context, int resId) {
      // Passes the context and resource id on to the compound helper after the superclass applies
      // the appearance.
      super.setTextAppearance(context, resId);
      AppCompatCompoundDrawablesHelper drawablesHelper = this.compoundDrawablesTintHelper;
      if (drawablesHelper != null) {
         drawablesHelper.onSetTextAppearance(context, resId);
      }

   }
}
