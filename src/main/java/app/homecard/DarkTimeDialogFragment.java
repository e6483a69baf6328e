/*
 * A bottom-anchored dialog for choosing a start and an end time with one pair of hour and minute
 * wheels. A single four-slot array holds start hour, start minute, end hour and end minute. A
 * caller fills it through getTimeValues before showing the dialog, and the wheels write into it as
 * they scroll. Two tabs switch which half of the array the wheels edit. OK passes the array and
 * both formatted times to the time callback. The follow-system button runs the dismiss callback
 * instead, and cancel closes with no callback.
 */
package app.homecard;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.lib.WheelView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

public final class DarkTimeDialogFragment extends DialogFragment {
    /**
     * True while the start tab is active, so the wheel listeners write slots 0 and 1; false routes
     * them to slots 2 and 3.
     */
    private boolean startTimePickerSelect = true;
    /**
     * The slots are start hour, start minute, end hour and end minute. Wheel indexes equal the
     * values, because both label lists start at 0.
     */
    private final int[] timeValeArray = new int[4];

    /**
     * Run by the follow-system button only, before the dialog closes.
     */
    private Function0<Unit> dismissCallback;
    /**
     * Receives the live array plus the start and end times, already formatted as "HH:mm".
     */
    private Function3<? super int[], ? super String, ? super String, Unit> timeCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_theme_auto_dark_time_layout, null, false);
        TextView tv_start_time = root.findViewById(R.id.tv_start_time);
        TextView tv_end_time = root.findViewById(R.id.tv_end_time);
        View line_start_time_selected = root.findViewById(R.id.line_start_time_selected);
        View line_end_time_selected = root.findViewById(R.id.line_end_time_selected);
        WheelView wv_hour = root.findViewById(R.id.wv_hour);
        WheelView wv_min = root.findViewById(R.id.wv_min);
        root.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        root.findViewById(R.id.tv_follow_system).setOnClickListener(this::onFollowSystemClick);
        root.findViewById(R.id.ll_start_time).setOnClickListener(v -> onStartTabClick(this, line_start_time_selected, line_end_time_selected, wv_hour, wv_min, v));
        root.findViewById(R.id.ll_end_time).setOnClickListener(v -> onEndTabClick(this, line_start_time_selected, line_end_time_selected, wv_hour, wv_min, v));
        root.findViewById(R.id.ok).setOnClickListener(this::onOkClick);

        // The labels and wheels read the array only here, so values written into it after the
        // dialog is created do not appear.
        int[] timeVals = this.timeValeArray;
        tv_start_time.setText(formatTime(timeVals[0], timeVals[1]));
        tv_end_time.setText(formatTime(timeVals[2], timeVals[3]));
        List<String> hourList = new ArrayList<>(24);
        // Labels run from "00" to "23", so list index i is hour i and setCurrentItem(hour) lands
        // on the right row.
        for (int i = 0; i < 24; i++) {
            hourList.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        wv_hour.setAdapter(new ArrayWheelAdapter<>(hourList));
        // The dialog opens on the start tab, matching startTimePickerSelect's initial true, so the
        // wheels show the start time.
        wv_hour.setCurrentItem(this.timeValeArray[0]);
        wv_hour.setOnItemSelectedListener(index -> onHourSelected(this, tv_start_time, tv_end_time, index));

        List<String> minList = new ArrayList<>(60);
        for (int i = 0; i < 60; i++) {
            minList.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        wv_min.setAdapter(new ArrayWheelAdapter<>(minList));
        wv_min.setCurrentItem(this.timeValeArray[1]);
        wv_min.setOnItemSelectedListener(index -> onMinuteSelected(this, tv_start_time, tv_end_time, index));

        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        styleDialogWindow(dialog);
        dialog.show();
        return dialog;
    }


    /**
     * Closes without invoking either callback, so nothing the wheels changed is reported.
     */
    private void onCancelClick(View v) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The callback runs before dismissing, while the dialog is still attached.
     */
    private void onFollowSystemClick(View v) {
        if (null != dismissCallback) {
            dismissCallback.invoke();
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    static void onStartTabClick(
            DarkTimeDialogFragment dialogFragment,
            View line_start_time_selected,
            View line_end_time_selected,
            WheelView wv_hour,
            WheelView wv_min,
            View v) {
        // Flip the flag first so the wheel listeners fired by the setCurrentItem calls below write
        // into the start slots.
        dialogFragment.startTimePickerSelect = true;
        line_start_time_selected.setVisibility(View.VISIBLE);
        line_end_time_selected.setVisibility(View.INVISIBLE);
        wv_hour.setCurrentItem(dialogFragment.timeValeArray[0]);
        wv_min.setCurrentItem(dialogFragment.timeValeArray[1]);
    }

    private static void onEndTabClick(
            DarkTimeDialogFragment dialogFragment,
            View line_start_time_selected,
            View line_end_time_selected,
            WheelView wv_hour,
            WheelView wv_min,
            View v) {
        // Mirrors onStartTabClick, but points the wheels at the end slots 2 and 3.
        dialogFragment.startTimePickerSelect = false;
        line_start_time_selected.setVisibility(View.INVISIBLE);
        line_end_time_selected.setVisibility(View.VISIBLE);
        wv_hour.setCurrentItem(dialogFragment.timeValeArray[2]);
        wv_min.setCurrentItem(dialogFragment.timeValeArray[3]);
    }

    /**
     * Dismisses first, then reports the array itself (not a copy) with both formatted times.
     */
    private void onOkClick(View v) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        Function3<? super int[], ? super String, ? super String, Unit> callback = timeCallback;
        if (callback != null) {
            callback.invoke(
                    this.timeValeArray,
                    formatTime(this.timeValeArray[0], this.timeValeArray[1]),
                    formatTime(this.timeValeArray[2], this.timeValeArray[3])
            );
        }
    }

    /**
     * Stores the hour in the active half and refreshes only that half's label, keeping its minute.
     * For example, with the end tab active and index 22, slot 2 becomes 22.
     */
    private static void onHourSelected(DarkTimeDialogFragment dialogFragment, TextView tv_start_time, TextView tv_end_time, int index) {
        if (dialogFragment.startTimePickerSelect) {
            dialogFragment.timeValeArray[0] = index;
            tv_start_time.setText(dialogFragment.formatTime(index, dialogFragment.timeValeArray[1]));
        } else {
            dialogFragment.timeValeArray[2] = index;
            tv_end_time.setText(dialogFragment.formatTime(index, dialogFragment.timeValeArray[3]));
        }
    }

    /**
     * Same as onHourSelected, but for minute slots 1 and 3.
     */
    private static void onMinuteSelected(DarkTimeDialogFragment dialogFragment, TextView tv_start_time, TextView tv_end_time, int index) {
        if (dialogFragment.startTimePickerSelect) {
            dialogFragment.timeValeArray[1] = index;
            tv_start_time.setText(dialogFragment.formatTime(dialogFragment.timeValeArray[0], index));
        } else {
            dialogFragment.timeValeArray[3] = index;
            tv_end_time.setText(dialogFragment.formatTime(dialogFragment.timeValeArray[2], index));
        }
    }

    /**
     * Full width, wrap-content height, pinned to the bottom, with a transparent zero-padding decor
     * so the layout draws edge to edge.
     */
    private void styleDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_anim); // 添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Zero-pads each part to two digits: (7, 5) gives "07:05" and (23, 45) gives "23:45". Values
     * of 100 or more are not truncated.
     */
    private String formatTime(int hour, int minute) {
        return (hour < 10 ? "0" + hour : String.valueOf(hour)) + ':'
                + (minute < 10 ? "0" + minute : String.valueOf(minute));
    }

    public final void setDismissCallback(Function0<Unit> callback) {
        dismissCallback = callback;
    }

    public final void setTimeCallback(Function3<? super int[], ? super String, ? super String, Unit> callback) {
        timeCallback = callback;
    }

    /**
     * Returns the backing array, so writes by the caller change what the dialog shows and reports.
     */
    public final int[] getTimeValues() {
        return timeValeArray;
    }
}
