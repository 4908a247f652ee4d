package com.solnetec.doulong.widgets;

import android.view.View;

/**
 * Implemented by views that report size changes to a single Listener.
 */
public interface SizeChangedNotifier {
    interface Listener {
        // Called when the size of some view has changed, providing the old and
        // new size.
        void onSizeChanged(View v, int w, int h, int oldw, int oldh);
    }

    // Sets the listener to notify when the size changes.
    void setOnSizeChangedListener(Listener listener);
}
