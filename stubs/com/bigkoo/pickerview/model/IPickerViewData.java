// Stands in for Android-PickerView's com.bigkoo.pickerview.model.IPickerViewData: an option that
// names itself in the picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
