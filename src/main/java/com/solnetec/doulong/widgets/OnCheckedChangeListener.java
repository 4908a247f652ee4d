/*
 * Callback that reports a TickView together with its new checked state.
 */
package com.solnetec.doulong.widgets;

public interface OnCheckedChangeListener {
    void onCheckedChanged(TickView mTickView, boolean checked);
}
