/*
 * Returns the paging touch slop from the given ViewConfiguration, already scaled for display
 * density.
 */
package app.media;

import android.view.ViewConfiguration;

class ViewConfigHelper {

    public static int getPagingTouchSlop(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledPagingTouchSlop();
    }

}
