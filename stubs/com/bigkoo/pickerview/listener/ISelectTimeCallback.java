// Stand-in for Android-PickerView 3.x (no registry serves it): told the time a group of date and time wheels shows after each change.
package com.bigkoo.pickerview.listener;

public interface ISelectTimeCallback {
    void onTimeChanged(long timeMillis);

    void onTextChanged(String time);
}
