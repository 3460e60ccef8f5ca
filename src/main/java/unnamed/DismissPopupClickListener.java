/*
 * Click listener that may first dismiss a popup held in a ValueHolder, then runs a menu item's
 * action.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

import ru.norlaza.MainActivity;

public final class DismissPopupClickListener implements View.OnClickListener {
   public final boolean dismissPopup;
   public final ValueHolder popupHolder;
   public final MenuActionItem callback;

   public DismissPopupClickListener(boolean dismissPopup, ValueHolder popupHolder, MenuActionItem callback) {
      this.dismissPopup = dismissPopup;
      this.popupHolder = popupHolder;
      this.callback = callback;
   }

   @Override
   public final void onClick(View view) {
      List reactions = MainActivity.REACTIONS;
      // The popup is dismissed only when dismissPopup is false. A null held popup is skipped, and
      // the action runs in every case.
      if(!this.dismissPopup) {
         PopupWindow popup = (PopupWindow)this.popupHolder.value;
         if(popup != null) {
            popup.dismiss();
         }
      }

      this.callback.action.invoke();
   }
}
