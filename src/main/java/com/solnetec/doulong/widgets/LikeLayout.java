/*
 * Each setHeat(true) call adds a new heart image centred in the layout and animates it away; calls
 * with false do nothing.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solnetec.doulong.R;

/**
 * Overlay that pops a heart in its centre, which grows, rises and fades away, after a double tap.
 */
public class LikeLayout extends FrameLayout {

    public LikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeat(boolean heat) {
        if (!heat) {
            return;
        }
        // The heart's side is 90 dp in pixels, and the heart also rises by this much.
        int side = (int) (90 * getResources().getDisplayMetrics().density);
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.mipmap.like_home);
        addView(heart, new LayoutParams(side, side, Gravity.CENTER));
        heart.setScaleX(0.6f);
        heart.setScaleY(0.6f);
        // Over 700 ms the heart grows from 0.6 to 1.3 scale and fades out.
        heart.animate().scaleX(1.3f).scaleY(1.3f).alpha(0f).translationY(-side)
                .setDuration(700).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The end action removes the view so finished hearts do not pile up.
                        removeView(heart);
                    }
                }).start();
    }
}
