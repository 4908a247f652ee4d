// Stand-in for JPTabBar's JPTabItem (bottom tab bar library): one tab with icon, title and a message dot.
package com.jpeng.jptabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JPTabItem extends FrameLayout {

    /**
     * The title colours are fixed here, while JPTabBar takes its selected and normal colours from
     * its TabSelectColor and TabNormalColor attributes.
     */
    private static final int COLOR_SELECTED = 0xFFFFB300;
    private static final int COLOR_NORMAL = 0xFF888888;

    private final int normalIcon;
    private final int selectedIcon;
    private final ImageView icon;
    private final TextView title;
    private final View dot;

    JPTabItem(Context context, String text, int normalIcon, int selectedIcon) {
        super(context);
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        column.addView(icon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        title = new TextView(context);
        title.setTextSize(11);
        title.setText(text);
        column.addView(title);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(Color.RED);
        dot = new View(context);
        dot.setBackground(red);
        dot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams((int) (8 * dp), (int) (8 * dp), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.topMargin = (int) (4 * dp);
        dotParams.leftMargin = (int) (16 * dp);
        addView(dot, dotParams);
        setSelect(false);
    }

    void setSelect(boolean selected) {
        icon.setImageResource(selected ? selectedIcon : normalIcon);
        title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }

    /** Shows or hides the small message dot beside the icon. */
    public void setIsmessage(boolean message) {
        dot.setVisibility(message ? VISIBLE : GONE);
    }
}
