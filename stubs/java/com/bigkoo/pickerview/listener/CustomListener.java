// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): handed the view inflated from the caller's own picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
