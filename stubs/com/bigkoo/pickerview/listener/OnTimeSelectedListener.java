// Stand-in for Android-PickerView 3.x (no registry serves it): told the time of the day a day wheel settles on.
package com.bigkoo.pickerview.listener;

public interface OnTimeSelectedListener {
    void onTimeSelected(long timeMillis);
}
