// Stand-in for Android-PickerView 3.x (no registry serves it): a row of year, month, day, hour, minute and second wheels; the type flags say which show.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.ISelectTimeCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;

    private final WheelView[] wheels = new WheelView[6];
    private ISelectTimeCallback callback;

    /** Adds the wheels to view, a ViewGroup; textSize is in sp. */
    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        LinearLayout row = new LinearLayout(view.getContext());
        row.setGravity(gravity);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(view.getContext());
            wheel.setTextSize(textSize);
            wheel.setLazy(true);
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            final int field = i;
            wheel.setOnItemSelectedListener(index -> onWheelChanged(field));
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setPicker(2000, 0, 1, 0, 0, 0);
    }

    /** month counts from 0, as Calendar does. */
    public void setPicker(int year, int month, int day, int hour, int minute, int second) {
        set(YEAR, new NumericWheelAdapter(START_YEAR, END_YEAR), year - START_YEAR);
        set(MONTH, new NumericWheelAdapter(1, 12), month);
        set(DAY, new NumericWheelAdapter(1, daysIn(year, month)), day - 1);
        set(HOUR, new NumericWheelAdapter(0, 23), hour);
        set(MINUTE, new NumericWheelAdapter(0, 59), minute);
        set(SECOND, new NumericWheelAdapter(0, 59), second);
    }

    private void set(int field, NumericWheelAdapter adapter, int index) {
        wheels[field].setAdapter(adapter);
        wheels[field].setCurrentItem(index);
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void onWheelChanged(int field) {
        if (field == YEAR || field == MONTH) {
            int days = daysIn(START_YEAR + wheels[YEAR].getCurrentItem(), wheels[MONTH].getCurrentItem());
            int day = Math.min(wheels[DAY].getCurrentItem(), days - 1);
            set(DAY, new NumericWheelAdapter(1, days), day);
        }
        if (callback != null) {
            Date time = getTime();
            callback.onTimeChanged(time.getTime());
            callback.onTextChanged(dateFormat.format(time));
        }
    }

    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wheels[YEAR].getCurrentItem(), wheels[MONTH].getCurrentItem(),
                wheels[DAY].getCurrentItem() + 1, wheels[HOUR].getCurrentItem(),
                wheels[MINUTE].getCurrentItem(), wheels[SECOND].getCurrentItem());
        return calendar.getTime();
    }

    /** Only the solar calendar is offered here, so the wheels stay solar either way. */
    public void setLunarMode(boolean lunar) {
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setCenterLabel(Boolean centerLabel) {
        for (WheelView wheel : wheels) {
            wheel.isCenterLabel(centerLabel);
        }
    }

    public void setLabels(String year, String month, String day, String hour, String minute, String second) {
        String[] labels = {year, month, day, hour, minute, second};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setLabel(labels[i]);
        }
    }

    public void setSelectChangeCallback(ISelectTimeCallback callback) {
        this.callback = callback;
    }
}
