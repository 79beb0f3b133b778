/*
 * Interface for a window decor that takes a window callback and title, shows, hides and dismisses
 * its overflow menu and popups, installs a menu, and sets progress.
 */
package app.media;

import android.view.Menu;

public interface DecorContentParent {
    void setWindowCallback(WindowCallback windowCallback);

    void setWindowTitle(CharSequence windowTitle);

    boolean isOverflowMenuShowing();

    boolean hideOverflowMenu();

    boolean canShowOverflowMenu();

    void dismissPopups();

    boolean hasExpandedActionView();

    void setMenu(Menu menu, MenuPresenter.Callback cb);

    boolean showOverflowMenu();

    void setMenuPrepared();
    
    void setProgress(int progress);

}
