/*
 * Adds size pixels to the right of and below every item and fills those gaps with the colour while
 * drawing; the Builder gathers the size and a colour resource resolved to a colour, which the
 * constructor copies once.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid item decoration: a gap of size pixels right of and below each item, filled with color.
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private final int size;
    private final Paint paint = new Paint();

    public GridDivider(Builder builder) {
        size = builder.size;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top offsets stay 0, so no gap appears before the first row or column.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down to bottom + size to fill the corner: for size 4 and a
            // child spanning 0..100 both ways, the strips are (100,0,104,104) and (0,100,100,104).
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int size;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /** Gap in pixels. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        /** Colour resource of the gap. */
        public Builder color(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }
    }
}
