/*
 * Shows a bottom-anchored dialog with an hour wheel from 00 to 23, a minute wheel from 00 to 59,
 * and a text label that mirrors both as HH:mm while they scroll. Both wheels start from the
 * fragment's calendar, which is created with the fragment rather than when the dialog opens. On OK
 * the dialog is dismissed and the two wheel positions are sent to a listener, as hour and minute
 * strings each zero-padded to two digits. Cancel and taps outside send nothing.
 */
package app.picker2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;

import androidx.fragment.app.DialogFragment;

import cn.cynevik.android.R;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.List;

import app.ext.CommonExtKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import kotlin.Unit;
import kotlin.collections.ArraysKt;

public final class TimePickerDialog extends DialogFragment {
    /**
     * Created once, with the fragment. Every onCreateDialog passes this same instance to
     * CommonExtKt for the starting hour and minute.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Receives hour and minute strings such as "07" and "05". While null, OK only dismisses.
     */
    private Function2<? super String, ? super String, Unit> onTimeSetListener;

    private final void styleDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_anim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            Intrinsics.checkNotNullExpressionValue(attributes, "getAttributes(...)");
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    private static final void onCancelClicked(TimePickerDialog timePicker, View view) {
        Intrinsics.checkNotNullParameter(timePicker, "this$0");
        Dialog dialog = timePicker.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * hour and minute are the wheels found in onCreateDialog and captured by the OK lambda. view
     * is the tapped button.
     */
    private static final void onOkClicked(TimePickerDialog timePicker, WheelView hour,
                                          WheelView minute, View view) {
        Intrinsics.checkNotNullParameter(timePicker, "this$0");
        Intrinsics.checkNotNullParameter(hour, "$wv_hour");
        Intrinsics.checkNotNullParameter(minute, "$wv_min");
        Dialog dialog = timePicker.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        Function2 onTimeSetListener = timePicker.onTimeSetListener;
        if (onTimeSetListener != null) {
            // Each wheel index equals its value, since the labels run upward from 0. An index
            // below 10 gets a leading zero, so 9 becomes "09" while 10 stays "10".
            onTimeSetListener.invoke(hour.getCurrentItem() < 10 ? "0" +
                    hour.getCurrentItem() :
                    String.valueOf(hour.getCurrentItem()),
                    minute.getCurrentItem() < 10 ?
                            "0" + minute.getCurrentItem() :
                            String.valueOf(minute.getCurrentItem()));
        }
    }

    /**
     * Attached to the hour wheel: index is the newly selected hour, and the minute is read from
     * wv_min. Index 8 with minute 30 gives the label 08:30.
     */
    private static final void onMinuteScrolled(WheelView wv_min, TextView tv_time, int index) {
        Intrinsics.checkNotNullParameter(wv_min, "$wv_min");
        Intrinsics.checkNotNullParameter(tv_time, "$tv_time");
        StringBuilder sb = new StringBuilder();
        sb.append(index < 10 ? "0" + index : String.valueOf(index));
        sb.append(":");
        sb.append(wv_min.getCurrentItem() < 10 ?
                "0" + wv_min.getCurrentItem() :
                String.valueOf(wv_min.getCurrentItem()));
        tv_time.setText(sb.toString());
    }

    /**
     * Attached to the minute wheel: the hour is read from wv_hour, and index is the new minute.
     * Hour 14 with index 5 gives 14:05.
     */
    private static final void onHourScrolled(WheelView wv_hour, TextView tv_time, int index) {
        Intrinsics.checkNotNullParameter(wv_hour, "$wv_hour");
        Intrinsics.checkNotNullParameter(tv_time, "$tv_time");
        StringBuilder sb = new StringBuilder();
        sb.append(wv_hour.getCurrentItem() < 10 ?
                "0" + wv_hour.getCurrentItem() :
                String.valueOf(wv_hour.getCurrentItem()));
        sb.append(":");
        sb.append(index < 10 ? "0" + index : String.valueOf(index));
        tv_time.setText(sb.toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // requireActivity throws if the fragment is detached.
        View dialogView = LayoutInflater.from(requireActivity())
                .inflate(R.layout.dialog_hour_min_layout, null, false);
        Intrinsics.checkNotNull(dialogView);
        dialogView.findViewById(R.id.cancel)
                .setOnClickListener(v -> onCancelClicked(this, v));
        View hourView = dialogView.findViewById(R.id.wv_hour);
        Intrinsics.checkNotNullExpressionValue(hourView, "findViewById(...)");
        WheelView hour = (WheelView) hourView;
        View minuteView = dialogView.findViewById(R.id.wv_min);
        Intrinsics.checkNotNullExpressionValue(minuteView, "findViewById(...)");
        WheelView minute = (WheelView) minuteView;
        dialogView.findViewById(R.id.ok)
                .setOnClickListener(v -> onOkClicked(this, hour, minute, v));
        View timeView = dialogView.findViewById(R.id.tv_time);
        Intrinsics.checkNotNullExpressionValue(timeView, "findViewById(...)");
        TextView tv_time = (TextView) timeView;
        // The label is filled from the calendar first, so it matches the wheels' starting
        // positions before any scroll.
        int hourOfDay = CommonExtKt.getHourOfDay(this.calendar);
        int minute_of_hour = CommonExtKt.getMinuteOfHour(this.calendar);
        StringBuilder sb = new StringBuilder();
        sb.append(hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay));
        sb.append(':');
        sb.append(minute_of_hour < 10 ?
                "0" + minute_of_hour :
                String.valueOf(minute_of_hour));
        tv_time.setText(sb.toString());
        // Label i is i zero-padded, so a wheel index always equals the hour it shows. The OK and
        // scroll handlers rely on this to use indices directly.
        String[] hourArray = new String[24];
        for (int i = 0; i < 24; i++) {
            hourArray[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        List hourList = ArraysKt.toMutableList(hourArray);
        hour.setAdapter(new ArrayWheelAdapter(hourList));
        // Starts on the calendar's hour, which works as an index because of the label order above.
        hour.setCurrentItem(hourOfDay);
        // The new hour comes from the index, the minute from the other wheel.
        hour.setOnItemSelectedListener(index -> onMinuteScrolled(minute, tv_time, index));
        // Same layout for minutes: 60 labels, indices 0 to 59, each equal to its minute.
        String[] minuteArray = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteArray[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        List minuteList = ArraysKt.toMutableList(minuteArray);
        minute.setAdapter(new ArrayWheelAdapter(minuteList));
        minute.setCurrentItem(minute_of_hour);
        // The new minute comes from the index, the hour from the other wheel.
        minute.setOnItemSelectedListener(index -> onHourScrolled(hour, tv_time, index));
        // requireActivity again: this also throws if the fragment is detached.
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(dialogView);
        // A tap outside dismisses without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        styleDialogWindow(dialog);
        dialog.show();
        return dialog;
    }

    public final void setOnTimeSetListener(Function2<? super String, ? super String, Unit> listener) {
        this.onTimeSetListener = listener;
    }

    /**
     * Returns the field itself, so changes made to it before the dialog is created are seen by the
     * next onCreateDialog, which reads the starting hour and minute from it.
     */
    public final Calendar getCalendar() {
        return this.calendar;
    }
}
