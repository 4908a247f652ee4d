// Stand-in for JPTabBar's OnTabSelectListener (bottom tab bar library).
package com.jpeng.jptabbar;

public interface OnTabSelectListener {

    void onTabSelect(int index);

    /** Asked before a tapped tab is selected; true keeps the current tab. */
    boolean onInterruptSelect(int index);
}
