// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): collects an options picker's settings and builds it.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions o = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        o.context = context;
        o.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener l) { o.optionsSelectChangeListener = l; return this; }

    public OptionsPickerBuilder setLayoutRes(int res, CustomListener l) { o.layoutRes = res; o.customListener = l; return this; }

    public OptionsPickerBuilder setSubmitText(String s) { o.textContentConfirm = s; return this; }

    public OptionsPickerBuilder setCancelText(String s) { o.textContentCancel = s; return this; }

    public OptionsPickerBuilder setTitleText(String s) { o.textContentTitle = s; return this; }

    public OptionsPickerBuilder setContentTextSize(int sp) { o.textSizeContent = sp; return this; }

    public OptionsPickerBuilder setDividerColor(int c) { o.dividerColor = c; return this; }

    public OptionsPickerBuilder setBgColor(int c) { o.bgColorWheel = c; return this; }

    public OptionsPickerBuilder setTitleBgColor(int c) { o.bgColorTitle = c; return this; }

    public OptionsPickerBuilder setTextColorOut(int c) { o.textColorOut = c; return this; }

    public OptionsPickerBuilder setTextColorCenter(int c) { o.textColorCenter = c; return this; }

    public OptionsPickerBuilder isRestoreItem(boolean b) { o.restoreItem = b; return this; }

    public OptionsPickerBuilder isCenterLabel(boolean b) { o.isCenterLabel = b; return this; }

    public OptionsPickerBuilder setLabels(String l1, String l2, String l3) { o.labels = new String[]{l1, l2, l3}; return this; }

    public OptionsPickerBuilder setDecorView(ViewGroup v) { o.decorView = v; return this; }

    /** Colour laid over the screen behind the picker. */
    public OptionsPickerBuilder setBackgroundId(int color) { o.outSideColor = color; return this; }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(o);
    }
}
