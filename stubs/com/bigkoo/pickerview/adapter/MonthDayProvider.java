// Stand-in for Android-PickerView 3.x (no registry serves it): an endless list of days, the middle one being the base day, labelled like "3月5日 周二".
package com.bigkoo.pickerview.adapter;

import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.Calendar;
import java.util.Locale;

public class MonthDayProvider extends AbstractList<String> {
    private static final int SIZE = Integer.MAX_VALUE - 1;
    private static final int MIDDLE = SIZE / 2;

    private final SimpleDateFormat format = new SimpleDateFormat("M月d日 EEE", Locale.CHINA);
    private long baseTime = System.currentTimeMillis();

    public void setBaseTime(long time) {
        baseTime = time;
    }

    /** The base time moved by as many days as index lies from the middle. */
    public long timeAt(int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseTime);
        calendar.add(Calendar.DAY_OF_MONTH, index - MIDDLE);
        return calendar.getTimeInMillis();
    }

    @Override
    public String get(int index) {
        return format.format(timeAt(index));
    }

    @Override
    public int size() {
        return SIZE;
    }
}
