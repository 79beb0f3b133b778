/*
 * Interface for a toolbar that manages its menu, overflow menu, popups and expanded action view.
 * It also sets the title, icon, logo, navigation mode, display options, visibility mode, tab
 * container and collapsibility, and exposes its context, menu wrapper and progress.
 */
package app.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;

public interface ToolbarWidget {

    void refreshMenu();

    boolean hasExpandedActionView();

    void collapseActionView();

    void setWindowCallback(WindowCallback cb);

    void setTitle(CharSequence title);

    void setMenu(Menu menu, MenuPresenter.Callback cb);

    void invalidateMenu();

    Context getContext();

    int getNavigationMode();

    boolean isOverflowMenuShowing();

    boolean canShowOverflowMenu();

    MenuWrapper getMenuWrapper();

    void setDisplayOptions(int flags);

    int getDisplayOptions();
    
    void setVisibilityMode(int mode);

    void setTabContainer(TabContainer tabContainer);
    
    boolean isTitleTruncated();

    void setIcon(Drawable icon);

    void setCollapsible(boolean collapsible);

    void setNavigationMode(int mode);

    void setIconResource(int resId);
    
    void setLogo(int resId);

    boolean showOverflowMenu();

    boolean hideOverflowMenu();

    void expandActionView();

    void setMenuPrepared();

	void dismissPopupMenus();

	int getProgress();

}
