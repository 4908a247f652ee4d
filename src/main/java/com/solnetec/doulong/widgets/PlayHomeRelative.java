/*
 * RelativeLayout subclass that adds no behavior. Its three constructors pass straight to the
 * superclass, so it can be built in code or inflated from XML, with or without a default style
 * attribute.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PlayHomeRelative extends RelativeLayout{

    public PlayHomeRelative(Context context) {
        super(context);
    }

    public PlayHomeRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayHomeRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
