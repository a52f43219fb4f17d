/*
 * Stand-in for the support library's PopupMenuCompat (the support library is not served): it hands
 * on to the platform PopupMenu's own drag-to-open listener.
 */
package android.support.v4.widget;

import android.view.View;
import android.widget.PopupMenu;

public final class PopupMenuCompat {
    private PopupMenuCompat() {
    }

    public static View.OnTouchListener getDragToOpenListener(Object popupMenu) {
        return ((PopupMenu) popupMenu).getDragToOpenListener();
    }
}
