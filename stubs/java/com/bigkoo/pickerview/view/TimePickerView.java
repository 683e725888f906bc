// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): columns for year, month, day, hour,
// minute, second (those setType turns on), kept within setRangDate; hands back the picked date.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final int[] vals, start, end;

    public TimePickerView(PickerOptions opts) {
        super(opts, 6);
        start = opts.startDate != null ? split(opts.startDate) : new int[]{1900, 1, 1, 0, 0, 0};
        end = opts.endDate != null ? split(opts.endDate) : new int[]{2100, 12, 31, 23, 59, 59};
        vals = split(opts.date != null ? opts.date : Calendar.getInstance());
        refresh();
    }

    private static int[] split(Calendar c) {
        int[] v = new int[6];
        for (int i = 0; i < 6; i++) v[i] = c.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        return v;
    }

    /** Lowest or highest value field f may take, given the fields before it. */
    private int bound(int f, boolean high) {
        int[] edge = high ? end : start;
        boolean atEdge = true;
        for (int i = 0; i < f && atEdge; i++) atEdge = vals[i] == edge[i];
        if (atEdge) return edge[f];
        if (!high) return f == 1 || f == 2 ? 1 : 0;
        return f == 1 ? 12 : f == 2 ? new GregorianCalendar(vals[0], vals[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH) : f == 3 ? 23 : 59;
    }

    private void refresh() {
        for (int f = 0; f < 6; f++) {
            int lo = bound(f, false), hi = bound(f, true);
            vals[f] = Math.max(lo, Math.min(vals[f], hi));
            List<String> items = new ArrayList<>();
            for (int v = lo; opts.type[f] && v <= hi; v++) items.add(String.valueOf(v));
            fill(f, items, vals[f] - lo, opts.labels[f]);
        }
    }

    @Override
    protected void onPicked(int col, int index) {
        vals[col] = bound(col, false) + index;
        refresh();
    }

    @Override
    public void returnData() {
        if (opts.timeSelectListener != null) opts.timeSelectListener.onTimeSelect(
                new GregorianCalendar(vals[0], vals[1] - 1, vals[2], vals[3], vals[4], vals[5]).getTime(), clickView);
    }
}
