// Stand-in for Android-PickerView 2.1 (not served): only what the app calls.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
