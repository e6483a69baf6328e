// Stand-in for Android-PickerView 3.x (no registry serves it): a wheel showing a list's items.
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public void setBaseId(long id) {
        if (items instanceof MonthDayProvider) {
            ((MonthDayProvider) items).setBaseTime(id);
        }
    }

    @Override
    public long getItemId(int index) {
        return items instanceof MonthDayProvider ? ((MonthDayProvider) items).timeAt(index) : 0L;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
