// Round checkable tick: a grey ring when unchecked, a filled circle with a white tick when checked.
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * State changes come through setChecked, which redraws and tells the listener.
 */
public class TickView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public TickView(Context context) {
        super(context);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        // Setting the same value returns early, so the listener fires only on a real change.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is a twelfth of the size but at least 2 px: 48 px gives 4, and 18 px gives 2.
        float stroke = Math.max(2f, size / 12f);
        paint.setStrokeWidth(stroke);
        if (!checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.LTGRAY);
            // Size 48 with stroke 4 gives radius 20 and an outer edge at 22, leaving a margin
            // inside the view.
            canvas.drawCircle(cx, cy, size / 2f - stroke, paint);
            return;
        }
        // The paint is shared, so each branch sets its own style and colour before drawing.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0xFE, 0x2C, 0x55));
        canvas.drawCircle(cx, cy, size / 2f, paint);
        tick.reset();
        // The tick corners are fractions of size from the centre, so the mark scales with the
        // view; it is stroked with the width set above.
        tick.moveTo(cx - size * 0.25f, cy);
        tick.lineTo(cx - size * 0.06f, cy + size * 0.19f);
        tick.lineTo(cx + size * 0.26f, cy - size * 0.16f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        canvas.drawPath(tick, paint);
    }
}
