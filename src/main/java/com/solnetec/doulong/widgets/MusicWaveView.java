// Music trim bar wave: as wide as the whole track when the scroller's visible width stands for the recorded time.
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MusicWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalTime;
    private int displayTime;
    private int musicLayoutWidth;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.rgb(0xFA, 0xCE, 0x15));
    }

    /** Length of the music in ms. */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /** Length of the recorded video in ms: the part of the music shown in the scroller's width. */
    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    /** Sizes the wave to the music length and lays it out again. */
    public void layout() {
        int visibleWidth = ((View) getParent()).getWidth();
        musicLayoutWidth = displayTime > 0 ? (int) ((long) visibleWidth * totalTime / displayTime) : visibleWidth;
        requestLayout();
        invalidate();
    }

    public int getMusicLayoutWidth() {
        return musicLayoutWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (musicLayoutWidth > 0) {
            setMeasuredDimension(musicLayoutWidth, getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float bar = 3 * density;
        float step = 5 * density;
        float centerY = getHeight() / 2f;
        for (int i = 0; i * step < getWidth(); i++) {
            float amplitude = 0.25f + 0.75f * Math.abs((float) Math.sin(i * 0.7) * (float) Math.cos(i * 0.23));
            float half = centerY * amplitude;
            canvas.drawRect(i * step, centerY - half, i * step + bar, centerY + half, paint);
        }
    }
}
