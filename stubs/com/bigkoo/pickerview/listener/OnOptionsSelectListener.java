// Stands in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener: gets
// the chosen index of each level when the user confirms.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
