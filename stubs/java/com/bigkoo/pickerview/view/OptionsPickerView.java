// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): up to three columns of options, linked
// (setPicker: column 2 and 3 depend on the picks before) or not (setNPicker); hands back the picked indexes.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> o1;
    private List<List<T>> o2;
    private List<List<List<T>>> o3;
    private List<T> n2, n3;
    private boolean linked;
    private final int[] sel = new int[3];

    public OptionsPickerView(PickerOptions opts) {
        super(opts, 3);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        linked = true;
        o1 = options1;
        o2 = options2;
        o3 = options3;
        refresh();
    }

    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        linked = false;
        o1 = options1;
        n2 = options2;
        n3 = options3;
        refresh();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        sel[0] = option1;
        sel[1] = option2;
        sel[2] = option3;
        refresh();
    }

    private void refresh() {
        if (o1 == null) return;
        for (int c = 0; c < 3; c++) {
            List<T> items = c == 0 ? o1 : !linked ? (c == 1 ? n2 : n3)
                    : c == 1 ? at(o2, sel[0]) : at(at(o3, sel[0]), sel[1]);
            int n = items == null ? 0 : items.size();
            sel[c] = Math.max(0, Math.min(sel[c], n - 1));
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < n; i++) texts.add(text(items.get(i)));
            fill(c, texts, sel[c], opts.labels[c]);
        }
    }

    private static <E> E at(List<E> list, int i) {
        return list == null || i >= list.size() ? null : list.get(i);
    }

    /** An item's getPickerViewText() when it has one, else its toString(). */
    private static String text(Object o) {
        try {
            // Any item with a public getPickerViewText() is labelled by it here, while the library
            // calls it only on items that implement IPickerViewData.
            return String.valueOf(o.getClass().getMethod("getPickerViewText").invoke(o));
        } catch (Exception e) {
            return String.valueOf(o);
        }
    }

    @Override
    protected void onPicked(int col, int index) {
        sel[col] = index;
        if (linked && opts.restoreItem) for (int c = col + 1; c < 3; c++) sel[c] = 0;
        refresh();
        if (opts.optionsSelectChangeListener != null) opts.optionsSelectChangeListener.onOptionsSelectChanged(sel[0], sel[1], sel[2]);
    }

    @Override
    public void returnData() {
        if (opts.optionsSelectListener != null) opts.optionsSelectListener.onOptionsSelect(sel[0], sel[1], sel[2], clickView);
    }
}
