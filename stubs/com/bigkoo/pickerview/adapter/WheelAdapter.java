// Stand-in for Android-PickerView 3.x (no registry serves it): the items of a wheel, each with an id (the day's time for a day wheel, 0 otherwise).
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {
    /** The middle item takes this id and the others count from it; adapters without ids ignore it. */
    void setBaseId(long id);

    long getItemId(int index);

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
