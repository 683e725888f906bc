// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): told the option indexes whenever a person picks in a column.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
