package unnamed;

import androidx.appcompat.view.menu.MenuPresenter;

/** Told when a presented menu closes or opens a sub-menu. */
public interface PresenterCallback extends MenuPresenter.Callback {
}
