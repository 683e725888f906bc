// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): collects a date picker's settings and builds it.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions o = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        o.context = context;
        o.timeSelectListener = listener;
        o.labels = new String[]{"年", "月", "日", "时", "分", "秒"};
    }

    public TimePickerBuilder setType(boolean[] type) { o.type = type; return this; }

    public TimePickerBuilder setDecorView(ViewGroup v) { o.decorView = v; return this; }

    public TimePickerBuilder setCancelText(String s) { o.textContentCancel = s; return this; }

    public TimePickerBuilder setSubmitText(String s) { o.textContentConfirm = s; return this; }

    public TimePickerBuilder setContentTextSize(int sp) { o.textSizeContent = sp; return this; }

    public TimePickerBuilder setOutSideCancelable(boolean b) { o.cancelable = b; return this; }

    public TimePickerBuilder setDate(Calendar date) { o.date = date; return this; }

    public TimePickerBuilder setLabel(String y, String m, String d, String h, String min, String s) { o.labels = new String[]{y, m, d, h, min, s}; return this; }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) { o.startDate = start; o.endDate = end; return this; }

    public TimePickerView build() {
        return new TimePickerView(o);
    }
}
