// Stand-in for Android-PickerView 3.x (no registry serves it): told which item a wheel settles on.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
