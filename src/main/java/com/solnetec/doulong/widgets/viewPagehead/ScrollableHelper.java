// Tracks the list that ScrollableLayout hands the drag to once its header has scrolled away.
package com.solnetec.doulong.widgets.viewPagehead;

import android.view.View;

public class ScrollableHelper {

    /** A page whose scrollable view follows the header of a ScrollableLayout. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer currentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        currentContainer = container;
    }

    /** True when the current list shows its first row, so pulling down may bring the header back. */
    public boolean isTop() {
        View view = currentContainer == null ? null : currentContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
