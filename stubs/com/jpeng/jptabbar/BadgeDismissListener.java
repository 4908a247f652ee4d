// Stand-in for JPTabBar's BadgeDismissListener (bottom tab bar library).
package com.jpeng.jptabbar;

public interface BadgeDismissListener {
    void onDismiss(int position);
}
