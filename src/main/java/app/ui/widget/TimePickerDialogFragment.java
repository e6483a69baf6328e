/*
 * Shows a bottom-anchored dialog with hour, minute and second wheels, preset from a Calendar that
 * setDate fills. Confirm and all-day both dismiss the dialog and pass the three wheel positions to
 * the listener, with false or true as the fourth argument. Cancel and outside taps only dismiss.
 * The wheels read the calendar once in onCreateDialog, so setDate must come before the dialog is
 * created, while the listener is read at click time.
 */
package app.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;

import androidx.fragment.app.DialogFragment;

import cn.cynevik.android.R;

import com.bigkoo.pickerview.lib.WheelView;

import kotlin.jvm.functions.Function4;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Date;

import app.ext.CommonExtKt;

import kotlin.Unit;

import kotlin.collections.ArraysKt;

public final class TimePickerDialogFragment extends DialogFragment {
    /**
     * Receives hour, minute, second and the all-day flag; while null, the buttons only dismiss.
     */
    private Function4<? super Integer, ? super Integer, ? super Integer, ? super Boolean, Unit> timeSelectedListener;

    /**
     * Made at construction, so without setDate the wheels start at the time the fragment was
     * created.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * getDialog can return null when no dialog exists, hence the check; the listener is not called
     * here.
     */
    private static final void onCancelClick(TimePickerDialogFragment timePickerDialogFragment, View view) {
        Dialog dialog = timePickerDialogFragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses before reporting. Since the label at index i is i, each wheel's current item is
     * the value itself; for example, item 14 on the hour wheel reports 14.
     */
    private static final void onConfirmClick(TimePickerDialogFragment timePickerDialogFragment, WheelView hourView, WheelView minuteView, WheelView secondView, View view) {
        Dialog dialog = timePickerDialogFragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        Function4<? super Integer, ? super Integer, ? super Integer, ? super Boolean, Unit> timeSelectListener = timePickerDialogFragment.timeSelectedListener;
        if (timeSelectListener != null) {
            timeSelectListener.invoke(hourView.getCurrentItem(), minuteView.getCurrentItem(), secondView.getCurrentItem(), false);
        }
    }

    /**
     * Same flow as confirm, but the flag is true, and the wheel values are still passed along.
     */
    private static final void onAllDayClick(TimePickerDialogFragment timePickerDialogFragment, WheelView hourView, WheelView minuteView, WheelView secondView, View view) {
        Dialog dialog = timePickerDialogFragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        Function4<? super Integer, ? super Integer, ? super Integer, ? super Boolean, Unit> timeSelectListener = timePickerDialogFragment.timeSelectedListener;
        if (timeSelectListener != null) {
            timeSelectListener.invoke(hourView.getCurrentItem(), minuteView.getCurrentItem(), secondView.getCurrentItem(), true);
        }
    }

    // Shows the dialog full width at the bottom of the screen
    private final void setupWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_anim);
            // Removes the decor view's padding so the MATCH_PARENT width reaches both screen
            // edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            // Attribute changes only take effect once written back here.
            window.setAttributes(attributes);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        int hourOfDay;
        int minuteOfHour;
        int secondOfMinute;
        // Inflated without a parent; the dialog becomes its parent at setContentView.
        View contentView = LayoutInflater.from(this.requireActivity()).inflate(R.layout.dialog_time_layout, (ViewGroup) null, false);
        ((TextView) contentView.findViewById(R.id.cancel)).setOnClickListener(view -> {
            onCancelClick(TimePickerDialogFragment.this, view);
        });
        WheelView hourView = (WheelView) contentView.findViewById(R.id.wv_hour);
        WheelView minuteView = (WheelView) contentView.findViewById(R.id.wv_min);
        WheelView secondView = (WheelView) contentView.findViewById(R.id.wv_sec);
        ((TextView) contentView.findViewById(R.id.ok)).setOnClickListener(view -> {
            onConfirmClick(TimePickerDialogFragment.this, hourView, minuteView, secondView, view);
        });
        ((TextView) contentView.findViewById(R.id.tv_all_day)).setOnClickListener(view -> {
            onAllDayClick(TimePickerDialogFragment.this, hourView, minuteView, secondView, view);
        });
        // Initial wheel positions come from the calendar; to name a wheel item, the hour must lie
        // in 0 to 23 and the minute and second in 0 to 59.
        hourOfDay = CommonExtKt.getHourOfDay(this.calendar);
        minuteOfHour = CommonExtKt.getMinuteOfHour(this.calendar);
        secondOfMinute = CommonExtKt.getSecondOfMinute(this.calendar);
        // The label at index i is the text of i, which makes each item index equal its time value.
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = String.valueOf(i);
        }
        hourView.setAdapter(new ArrayWheelAdapter<>(ArraysKt.toMutableList(hours)));
        hourView.setCurrentItem(hourOfDay);
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = String.valueOf(i);
        }
        minuteView.setAdapter(new ArrayWheelAdapter<>(ArraysKt.toMutableList(minutes)));
        minuteView.setCurrentItem(minuteOfHour);
        String[] seconds = new String[60];
        for (int i = 0; i < 60; i++) {
            seconds[i] = String.valueOf(i);
        }
        secondView.setAdapter(new ArrayWheelAdapter<>(ArraysKt.toMutableList(seconds)));
        secondView.setCurrentItem(secondOfMinute);
        Dialog dialog = new Dialog(this.requireActivity());
        dialog.setContentView(contentView);
        // An outside tap dismisses the dialog like cancel, without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        setupWindow(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Affects the wheels only if called before onCreateDialog, which reads the calendar once.
     */
    public final void setDate(Date date) {
        if (date == null) {
            // With no date, keep the current day but reset the time to 00:00:00.000.
            this.calendar.set(Calendar.HOUR_OF_DAY, 0);
            this.calendar.set(Calendar.MINUTE, 0);
            this.calendar.set(Calendar.SECOND, 0);
            this.calendar.set(Calendar.MILLISECOND, 0);
            return;
        }
        // A non-null date replaces both the day and the time with its instant.
        this.calendar.setTimeInMillis(date.getTime());
    }

    public final void setTimeSelectedListener(Function4<? super Integer, ? super Integer, ? super Integer, ? super Boolean, Unit> timeSelectListener) {
        this.timeSelectedListener = timeSelectListener;
    }
}
