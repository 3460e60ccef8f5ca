/*
 * Links a submenu dialog to its menu. A list click performs the chosen adapter item, dismissing
 * the dialog closes the menu through the presenter, closing the menu dismisses the dialog, and a
 * menu or back key closes both when released. All three fields must be set before use, because
 * only onCloseMenu checks dialog for null.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.SubMenuBuilder;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuDialogListener implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, PresenterCallback {
   public SubMenuBuilder menuBuilder;
   public MenuPopupPresenter listMenuPresenter;
   public UploadDialog dialog;

   @Override
   public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
      // Reacts to a full close, or to a close of this dialog's own submenu; closing any other menu
      // leaves the dialog open.
      if(allMenusAreClosing || menu == this.menuBuilder) {
         UploadDialog currentDialog = this.dialog;
         if(currentDialog != null) {
            currentDialog.dismiss();
         }
      }

   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      MenuBuilder menu = this.menuBuilder;
      MenuPopupPresenter presenter = this.listMenuPresenter;
      // Creates the presenter's adapter on first use, then maps the clicked position through it.
      if(presenter.adapter == null) {
         presenter.adapter = new MenuAdapter(presenter);
      }

      menu.performItemAction(presenter.adapter.getItem(which), null, 0);
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      this.listMenuPresenter.onCloseMenu(this.menuBuilder, true);
   }

   @Override
   public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
      MenuBuilder menu = this.menuBuilder;
      // 82 and 4 are KEYCODE_MENU and KEYCODE_BACK, and actions 0 and 1 are down and up. A first,
      // non-repeated down press starts tracking. Only a tracked, uncanceled up press closes the
      // menu and dismisses the dialog.
      if(keyCode == 82 || keyCode == 4) {
         if(event.getAction() == 0 && event.getRepeatCount() == 0) {
            Window window = this.dialog.getWindow();
            if(window != null) {
               View decorView = window.getDecorView();
               if(decorView != null) {
                  KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                  if(dispatcherState != null) {
                     dispatcherState.startTracking(event, this);
                     return true;
                  }
               }
            }
         } else if(event.getAction() == 1 && !event.isCanceled()) {
            Window window = this.dialog.getWindow();
            if(window != null) {
               View decorView = window.getDecorView();
               if(decorView != null) {
                  KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                  if(dispatcherState != null && dispatcherState.isTracking(event)) {
                     menu.close(true);
                     dialogInterface.dismiss();
                     return true;
                  }
               }
            }
         }
      }

      // Keys not consumed above are tried as menu shortcuts.
      return menu.performShortcut(keyCode, event, 0);
   }

   @Override
   public final boolean onOpenSubMenu(MenuBuilder menu) {
      return false;
   }
}
