/*
 * Compound view that inflates count_down_item and shows the remaining days, hours, minutes and
 * seconds, driven by a CountDownTimer that ticks once per second. setTime starts or restarts the
 * timer, or only repaints a given remaining time. Each tick splits the remaining milliseconds into
 * zero-padded fields. When the timer finishes, it sets every field to 00 and then calls the
 * EndListener. Whenever less than one day remains, the day field and its divider are hidden,
 * either collapsed or kept in place depending on the hide flag. The timer is cancelled when the
 * view is detached from its window.
 */
package com.obnofen.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.knightclub.R;

public class CountDownLayout extends LinearLayout {
    /**
     * Millisecond length of each unit, used to split the remaining time into fields.
     */
    long oneDay = (24 * 60 * 60 * 1000);
    long oneHour = (60 * 60 * 1000);
    long oneMinute = (60 * 1000);
    long oneSecond = (1000);
    private TextView tDay, tHour, tMinute, tSecond, tvDayDivider;
    private LinearLayout llCountTime;
    private View v;
    private CountDownTimer countDownTimer;
    private EndListener endListener;
    private long time;
    /**
     * When true, the day field is hidden with GONE so the other fields close the gap. When false,
     * it is INVISIBLE and keeps its space.
     */
    private boolean hide = false;

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public CountDownLayout(Context context) {
        this(context, null);
    }

    public CountDownLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hides the day field in the mode chosen by the hide flag, but any later tick with one day or
     * more remaining shows it again.
     */
    public void hideDay() {
        hideTDay();
    }

    public void showDay() {
        if (tDay != null)
            tDay.setVisibility(View.VISIBLE);
        if (tvDayDivider != null)
            tvDayDivider.setVisibility(View.VISIBLE);
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * @param time
     * @param init 是否需要重置倒计时
     */
    public void setTime(long time, boolean init) {
        // Stored only so getTime can return it; the timer keeps its own remaining time.
        this.time = time;
        // Without a timer, a new one always starts, whatever init says.
        if (countDownTimer == null) {
            initCountDownTimer(time);
        } else {
            if (init) {
                initCountDownTimer(time);
            } else {
                // The fields are only repainted from time, while the running timer keeps its own
                // schedule, so its next tick overwrites them with its own remaining time.
                countDownTimer.onTick(time);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer writing to a detached view; reattaching the view does not restart it.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    private void initCountDownTimer(long milleSeconds) {
        // The old timer is cancelled first so two timers never write to the same fields.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(milleSeconds, oneSecond) {

            @Override
            public void onTick(long millisUntilFinished) {
                calculationAndSet(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The fields are zeroed before the listener runs, so the listener sees the final
                // 00 display.
                setZero();
                if (endListener != null)
                    endListener.onEndListener();
            }
        };
        countDownTimer.start();
    }

    private void setZero() {
        setDay("00");
        setHour("00");
        setMinute("00");
        setSecond("00");
    }

    private void calculationAndSet(long millisUntilFinished) {
        // Example: 90061000 ms gives 1 day (86400000). The remainder of 3661000 gives 1 hour, then
        // 61000 gives 1 minute and 1000 gives 1 second, shown as 01 01 01 01.
        int day = (int) (millisUntilFinished / oneDay);
        int hour = (int) (millisUntilFinished % oneDay / oneHour);
        int minute = (int) (millisUntilFinished % oneHour / oneMinute);
        int seconds = (int) (millisUntilFinished % oneMinute / oneSecond);

        // Values of 10 or more print as they are, so 100 or more days show three digits.
        if (day < 10) {
            setDay("0" + day);
        } else {
            setDay("" + day);
        }

        // Below one day the day field is hidden in the mode set by the hide flag; otherwise it is
        // made visible.
        if (day < 1) {
            hideTDay();
        } else {
            showDay();
        }
        if (hour < 10) {
            // The less-than-one checks only change negative values, clamping them to 0; values
            // that are not negative pass through unchanged.
            if (hour < 1)
                hour = 0;
            setHour("0" + hour);
        } else {
            setHour("" + hour);
        }

        if (minute < 10) {
            if (minute < 1)
                minute = 0;
            setMinute("0" + minute);
        } else {
            setMinute("" + minute);
        }
        if (seconds < 10) {
            if (seconds < 1)
                seconds = 0;
            setSecond("0" + seconds);
        } else {
            setSecond("" + seconds);
        }
    }

    public long getTime() {
        return time;
    }

    private void init(Context context) {
        // The layout is inflated with a null parent, so its root layout params from XML are not
        // applied before addView.
        if (v == null)
            v = LayoutInflater.from(context).inflate(R.layout.count_down_item, null);

        llCountTime = (LinearLayout) v.findViewById(R.id.ll_count_time);
        tDay = (TextView) v.findViewById(R.id.tv_day);
        tHour = (TextView) v.findViewById(R.id.tv_hour);
        tMinute = (TextView) v.findViewById(R.id.tv_minute);
        tSecond = (TextView) v.findViewById(R.id.tv_seconds);
        tvDayDivider = (TextView) v.findViewById(R.id.tv_day_divider);
        // The hide field is still false during construction, so the day field starts INVISIBLE
        // rather than GONE.
        hideTDay();
        addView(v);
        // Places the inflated content at the right edge, centred vertically.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    private void hideTDay() {
        if (hide) {
            tDay.setVisibility(View.GONE);
            tvDayDivider.setVisibility(View.GONE);
        } else {
            tDay.setVisibility(View.INVISIBLE);
            tvDayDivider.setVisibility(View.INVISIBLE);
        }
    }

    public void setDay(String t) {
        if (tDay != null) {
            tDay.setText(t);
        }
    }

    public void setHour(String t) {
        if (tHour != null) {
            tHour.setText(t);
        }
    }

    public void setMinute(String t) {
        if (tMinute != null) {
            tMinute.setText(t);
        }
    }

    public void setSecond(String t) {
        if (tSecond != null) {
            tSecond.setText(t);
        }
    }

    /**
     * Called once, from onFinish, after every field has been set to 00.
     */
    public interface EndListener {
        void onEndListener();
    }
}
