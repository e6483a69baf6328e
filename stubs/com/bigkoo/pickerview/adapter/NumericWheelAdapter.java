// Stand-in for Android-PickerView 3.x (no registry serves it): a wheel showing the whole numbers from min to max.
package com.bigkoo.pickerview.adapter;

public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMinValue() {
        return min;
    }

    public int getMaxValue() {
        return max;
    }

    @Override
    public void setBaseId(long id) {
    }

    @Override
    public long getItemId(int index) {
        return 0L;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public Integer getItem(int index) {
        return index >= 0 && index < getItemsCount() ? min + index : 0;
    }

    @Override
    public int indexOf(Integer o) {
        return o == null ? -1 : o - min;
    }
}
