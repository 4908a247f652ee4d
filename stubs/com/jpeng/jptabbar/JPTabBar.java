// Stand-in for JPTabBar (bottom tab bar library): tabs built from the host Activity's @Titles/@SeleIcons/@NorIcons fields.
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JPTabBar extends LinearLayout {

    private final List<JPTabItem> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private boolean gradientEnable;
    private boolean pageAnimateEnable;

    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Context host = context;
        while (!(host instanceof Activity) && host instanceof ContextWrapper) {
            host = ((ContextWrapper) host).getBaseContext();
        }
        int[] titles = new int[0];
        int[] selectedIcons = null;
        int[] normalIcons = null;
        for (Field field : host.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                if (field.isAnnotationPresent(Titles.class)) {
                    titles = (int[]) field.get(host);
                } else if (field.isAnnotationPresent(SeleIcons.class)) {
                    selectedIcons = (int[]) field.get(host);
                } else if (field.isAnnotationPresent(NorIcons.class)) {
                    normalIcons = (int[]) field.get(host);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            JPTabItem tab = new JPTabItem(context, context.getString(titles[i]), normalIcons[i], selectedIcons[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || !listener.onInterruptSelect(index)) {
                        setSelectTab(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            tab.setSelect(i == 0);
        }
    }

    /**
     * Stored but never read, so tabs switch colour at once, whereas the library blends tab colours
     * as a linked ViewPager scrolls.
     */
    public JPTabBar setGradientEnable(boolean enable) {
        gradientEnable = enable;
        return this;
    }

    public JPTabBar setPageAnimateEnable(boolean enable) {
        pageAnimateEnable = enable;
        return this;
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects the tab at index and tells the listener. */
    public void setSelectTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelect(i == index);
        }
        if (listener != null) {
            listener.onTabSelect(index);
        }
    }

    public JPTabItem getTabAtPosition(int position) {
        return tabs.get(position);
    }
}
