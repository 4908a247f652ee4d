/*
 * TextView that draws its text with a horizontal gradient spanning the view width. The mAnimating
 * flag chooses between a two-color gradient and a gradient whose two stops are the same color.
 * selectColor and noSelectColor set the flag and request a redraw. onDraw does not call super,
 * rebuilds the gradient from the flag on every pass, and draws the text on a vertically centered
 * baseline.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{
    private LinearGradient mLinearGradient;
    /**
     * Set from getMeasuredWidth in onDraw. Before the first draw it is 0, so a gradient built by
     * selectColor or noSelectColor at that point spans zero width.
     */
    private int mViewWidth = 0;
    private Rect mTextBound = new Rect();
    private boolean mAnimating = true;
    /**
     * This is the TextView's own paint, so the shader set in onDraw stays on the paint the view
     * holds.
     */
    private Paint mPaint = this.getPaint();
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean ismAnimating() {
        return mAnimating;
    }

    public void setmAnimating(boolean mAnimating) {
        this.mAnimating = mAnimating;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Rect mViewRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mViewWidth = getMeasuredWidth();
        // The text is converted to a plain String before drawing, so any spans in it are dropped.
        String mTipText = getText().toString();
        //Returns in bounds (allocated by the caller) the smallest rectangle that
        //encloses all of the characters, with an implied origin at (0,0).
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        if (ismAnimating()) {
            mLinearGradient = new LinearGradient(
                    0,//水平渐变梯度的起点
                    0, //垂直渐变梯度的起点
                    mViewWidth, //水平渐变梯度的终点
                    0, //垂直渐变梯度的终点
                    new int[]{0xffde21f9, 0xff28dcde},
                    null,
                    Shader.TileMode.REPEAT);//平铺方式，重复
        } else {
            mLinearGradient = new LinearGradient(
                    0, 0, mViewWidth, 0,
                    new int[]{0xff7c7c7f, 0xff7c7c7f},
                    null,
                    Shader.TileMode.REPEAT);
        }

        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Centers the font box vertically. For example, with a view bottom of 100, top of 0, font
        // bottom of 10 and font top of -40, the baseline is (100 + 0 - 10 + 40) / 2 = 65, so the
        // glyphs span 25 to 75.
        int baseline = (mViewRect.bottom + mViewRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        int baseline2 = mViewRect.bottom - (mViewRect.bottom - mViewRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.bottom;
        mPaint.setShader(mLinearGradient);
        // The text is drawn at x 0, so horizontal gravity and padding do not shift it.
        canvas.drawText(mTipText, 0, baseline, mPaint);
    }
    //选中状态
    public void selectColor(){
        // onDraw builds the gradient from mAnimating, so the flag carries the choice.
        mAnimating = true;
        mLinearGradient = new LinearGradient(
                0,//水平渐变梯度的起点
                0, //垂直渐变梯度的起点
                mViewWidth, //水平渐变梯度的终点
                0, //垂直渐变梯度的终点
                new int[]{0xffde21f9, 0xff28dcde},
                null,
                Shader.TileMode.REPEAT);//平铺方式，重复
        postInvalidate();//刷新这个TextView，不用在UI线程刷新
    }
    //未选中状态
    public void noSelectColor(){
        // With the flag cleared, the next onDraw uses the pair of equal color stops, which paints
        // the text in one flat color.
        mAnimating = false;
        mLinearGradient = new LinearGradient(
                0,//水平渐变梯度的起点
                0, //垂直渐变梯度的起点
                mViewWidth, //水平渐变梯度的终点
                0, //垂直渐变梯度的终点
                new int[]{0xff7c7c7f, 0xff7c7c7f},
                null,
                Shader.TileMode.REPEAT);//平铺方式，重复
        postInvalidate();//刷新这个TextView，不用在UI线程刷新
    }

}
