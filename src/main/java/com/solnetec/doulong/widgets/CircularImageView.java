/*
 * Ties the inherited border to the selected state: setSelected passes the state on, then colours
 * the ring red when selected and transparent otherwise.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Round image whose border shows when it is selected.
 */
public class CircularImageView extends CircleImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBorderColor(selected ? Color.RED : Color.TRANSPARENT);
    }
}
