// Stand-in for SmartRefreshLayout's ClassicsHeader (pull-to-refresh library): state text, last-update time and a spinner.
package com.scwang.smartrefresh.layout.header;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private final TextView titleText;
    private final TextView timeText;
    private final ImageView progressView;
    private final ObjectAnimator spin;
    private DateFormat timeFormat = new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA);
    private Date lastUpdateTime = new Date();
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * dp));

        GradientDrawable spinner = new GradientDrawable();
        spinner.setShape(GradientDrawable.OVAL);
        spinner.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        spinner.setColors(new int[]{Color.TRANSPARENT, Color.GRAY});
        spinner.setSize((int) (20 * dp), (int) (20 * dp));
        progressView = new ImageView(context);
        progressView.setImageDrawable(spinner);
        progressView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = (int) (12 * dp);
        addView(progressView, iconParams);
        spin = ObjectAnimator.ofFloat(progressView, View.ROTATION, 0f, 360f);
        spin.setDuration(800);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText = new TextView(context);
        titleText.setTextColor(Color.GRAY);
        titleText.setTextSize(15);
        timeText = new TextView(context);
        timeText.setTextColor(Color.GRAY);
        timeText.setTextSize(12);
        texts.addView(titleText);
        texts.addView(timeText);
        addView(texts);
        setPulling(false);
        showTime();
    }

    public ClassicsHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        showTime();
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        showTime();
        return this;
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    public ImageView getProgressView() {
        return progressView;
    }

    /** Called by the refresh layout while the user pulls; release is true once past the header height. */
    public void setPulling(boolean release) {
        // The library's header also shows and turns an arrow while the user pulls; this stub only
        // swaps the title text.
        titleText.setText(release ? "释放立即刷新" : "下拉可以刷新");
    }

    /** Called by the refresh layout when a refresh starts (true) or finishes (false). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            titleText.setText("正在刷新...");
            progressView.setVisibility(VISIBLE);
            spin.start();
        } else {
            titleText.setText("刷新完成");
            spin.cancel();
            progressView.setVisibility(GONE);
            setLastUpdateTime(new Date());
        }
    }

    private void showTime() {
        timeText.setText(timeFormat.format(lastUpdateTime));
    }
}
