/*
 * Shows a bottom-anchored dialog with seven day buttons, Sunday to Saturday, plus cancel and OK.
 * It highlights the tapped day and reports it on OK to an Integer listener. Days are coded 1 for
 * Sunday through 7 for Saturday, the same numbering as Calendar.SUNDAY through Calendar.SATURDAY.
 * dayViews holds the buttons in that order at indices 0 to 6. Each day handler sets selectedDay
 * and calls selectDay with that code minus one. onCreateDialog rebuilds dayViews and marks the
 * button matching any day preset through setSelectedDay.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class WeekPickerDialog extends DialogFragment {
    /**
     * Gets the day code 1 to 7 on OK, or 0 if no day was preset or tapped. While null, OK only
     * dismisses.
     */
    private Function1<? super Integer, Unit> onDaySelected;
    /**
     * Index i holds the button for day code i + 1. It is filled only by onCreateDialog, so it
     * stays empty until the dialog is created.
     */
    private List<View> dayViews = new ArrayList<>();
    /**
     * 0 until set, and 0 matches no button, so none starts highlighted.
     */
    private int selectedDay;

    private static final void onCancelClicked(WeekPickerDialog weekPicker, View view) {
        Intrinsics.checkNotNullParameter(weekPicker, "this$0");
        Dialog dialog = weekPicker.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses first, then reports the code held at that moment. A tap after a preset replaces
     * the preset.
     */
    private static final void onOkClicked(WeekPickerDialog weekPicker, View view) {
        Intrinsics.checkNotNullParameter(weekPicker, "this$0");
        Dialog dialog = weekPicker.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        Function1 onDaySelected = weekPicker.onDaySelected;
        if (onDaySelected != null) {
            // Reports whatever selectedDay holds at this point, which is 0 if no day was ever
            // chosen.
            onDaySelected.invoke(weekPicker.selectedDay);
        }
    }

    /**
     * Thursday is code 5 and button index 4. In every day handler the code is the index plus one.
     */
    private static final void onThuClicked(WeekPickerDialog weekPicker, View view) {
        Intrinsics.checkNotNullParameter(weekPicker, "this$0");
        weekPicker.selectedDay = 5;
        weekPicker.selectDay(4);
    }

    private static final void onFriClicked(WeekPickerDialog weekPicker, View view) {
        Intrinsics.checkNotNullParameter(weekPicker, "this$0");
        weekPicker.selectedDay = 6;
        weekPicker.selectDay(5);
    }

    private static final void onSatClicked(WeekPickerDialog weekPicker, View view) {
        Intrinsics.checkNotNullParameter(weekPicker, "this$0");
        weekPicker.selectedDay = 7;
        weekPicker.selectDay(6);
    }

    /**
     * Sunday is code 1, held at index 0 because it is the first button added in onCreateDialog.
     */
    private static final void onSunClicked(WeekPickerDialog weekPicker, View view) {
        Intrinsics.checkNotNullParameter(weekPicker, "this$0");
        weekPicker.selectedDay = 1;
        weekPicker.selectDay(0);
    }

    private static final void onMonClicked(WeekPickerDialog weekPicker, View view) {
        Intrinsics.checkNotNullParameter(weekPicker, "this$0");
        weekPicker.selectedDay = 2;
        weekPicker.selectDay(1);
    }

    private static final void onTueClicked(WeekPickerDialog weekPicker, View view) {
        Intrinsics.checkNotNullParameter(weekPicker, "this$0");
        weekPicker.selectedDay = 3;
        weekPicker.selectDay(2);
    }

    private static final void onWedClicked(WeekPickerDialog weekPicker, View view) {
        Intrinsics.checkNotNullParameter(weekPicker, "this$0");
        weekPicker.selectedDay = 4;
        weekPicker.selectDay(3);
    }

    /**
     * Gives the window full width, content height and bottom gravity, with zeroed decor padding
     * and a transparent background. Skipped when there is no window.
     */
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

    /**
     * Clears every button's selected state, then sets it on one, so exactly one day is highlighted
     * afterwards. index must be 0 to 6 once dayViews is filled. Outside that range, or before
     * onCreateDialog, the get throws IndexOutOfBoundsException.
     */
    public final void selectDay(int index) {
        for (View dayView : this.dayViews) {
            dayView.setSelected(false);
        }
        this.dayViews.get(index).setSelected(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_week_layout, null, false);
        Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        Intrinsics.checkNotNull(dialogView);
        View findViewById = dialogView.findViewById(R.id.cancel);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        ((TextView) findViewById).setOnClickListener(v -> onCancelClicked(this, v));
        View findViewById2 = dialogView.findViewById(R.id.ok);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        ((TextView) findViewById2).setOnClickListener(v -> onOkClicked(this, v));
        // Cleared first so that creating the dialog again does not append a second set of seven
        // buttons and shift every index by seven.
        this.dayViews.clear();
        View findViewById3 = dialogView.findViewById(R.id.sun);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        TextView tv_sun = (TextView) findViewById3;
        // The initial highlight comes from the preset code: with code 1, only Sunday starts
        // selected.
        tv_sun.setSelected(this.selectedDay == 1);
        // Adding the buttons in Sunday-to-Saturday order is what makes each index equal its code
        // minus one.
        this.dayViews.add(tv_sun);
        tv_sun.setOnClickListener(v -> onSunClicked(this, v));
        View findViewById4 = dialogView.findViewById(R.id.mon);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        TextView tv_mon = (TextView) findViewById4;
        tv_mon.setSelected(this.selectedDay == 2);
        this.dayViews.add(tv_mon);
        tv_mon.setOnClickListener(v -> onMonClicked(this, v));
        View findViewById5 = dialogView.findViewById(R.id.tue);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        TextView tv_tue = (TextView) findViewById5;
        tv_tue.setSelected(this.selectedDay == 3);
        this.dayViews.add(tv_tue);
        tv_tue.setOnClickListener(v -> onTueClicked(this, v));
        View findViewById6 = dialogView.findViewById(R.id.wed);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        TextView tv_wed = (TextView) findViewById6;
        tv_wed.setSelected(this.selectedDay == 4);
        this.dayViews.add(tv_wed);
        tv_wed.setOnClickListener(v -> onWedClicked(this, v));
        View findViewById7 = dialogView.findViewById(R.id.thu);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        TextView tv_thu = (TextView) findViewById7;
        tv_thu.setSelected(this.selectedDay == 5);
        this.dayViews.add(tv_thu);
        tv_thu.setOnClickListener(v -> onThuClicked(this, v));
        View findViewById8 = dialogView.findViewById(R.id.fri);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        TextView tv_fri = (TextView) findViewById8;
        tv_fri.setSelected(this.selectedDay == 6);
        this.dayViews.add(tv_fri);
        tv_fri.setOnClickListener(v -> onFriClicked(this, v));
        View findViewById9 = dialogView.findViewById(R.id.sat);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(...)");
        TextView tv_sat = (TextView) findViewById9;
        // Saturday is code 7, the last of the seven buttons, at index 6.
        tv_sat.setSelected(this.selectedDay == 7);
        this.dayViews.add(tv_sat);
        tv_sat.setOnClickListener(v -> onSatClicked(this, v));
        // requireActivity throws if the fragment is not attached.
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(dialogView);
        // A tap outside dismisses without reporting a day.
        dialog.setCanceledOnTouchOutside(true);
        styleDialogWindow(dialog);
        dialog.show();
        return dialog;
    }

    public final void setOnDaySelectedListener(Function1<? super Integer, Unit> onDaySelected) {
        this.onDaySelected = onDaySelected;
    }

    /**
     * Takes a code from 1 to 7: 3 starts Tuesday highlighted. It sets the initial highlight only
     * if called before onCreateDialog, and it is also what OK reports when no day is tapped.
     */
    public final void setSelectedDay(int day) {
        this.selectedDay = day;
    }
}
