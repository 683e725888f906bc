// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): the settings a builder collects for its picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public OnTimeSelectListener timeSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    public String textContentConfirm = "确定", textContentCancel = "取消", textContentTitle = "";
    public int textSizeContent = 18, dividerColor = 0xFFD5D5D5, bgColorWheel = 0xFFFFFFFF, bgColorTitle = 0xFFF5F5F5;
    public int textColorOut = 0xFFA8A8A8, textColorCenter = 0xFF2A2A2A, outSideColor = 0x60000000;
    public boolean restoreItem, isCenterLabel = true, cancelable = true;
    public String[] labels = new String[6];
    public ViewGroup decorView;
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date, startDate, endDate;
}
