package com.solnetec.doulong.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Download progress from 0 to 100 drawn as a ring (the same drawing as CircleProgressBar).
 */
public class RingProgressBar extends CircleProgressBar {

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
