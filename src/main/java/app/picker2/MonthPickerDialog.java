/*
 * Shows a bottom-anchored dialog with one wheel listing the days 1 through the length of the
 * current month, and reports the chosen day, counted from 1, to an Integer listener. selectedMonth
 * holds the wheel's 0-based start index. setSelectedMonth can preset it; if it is still -1 when
 * onCreateDialog runs, it is set from today's date. The OK handler dismisses first, then reads the
 * wheel from the root view captured by its click lambda. Cancel and taps outside only dismiss.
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
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import kotlin.Unit;

public final class MonthPickerDialog extends DialogFragment {
    /**
     * Gets the 1-based wheel position, e.g. 15 when the fifteenth label is centred. While null, OK
     * only dismisses.
     */
    private Function1<? super Integer, Unit> onMonthSelectedListener;
    /**
     * A 0-based wheel index. -1 means not yet chosen, and onCreateDialog then replaces it with
     * today's day of the month minus one.
     */
    private int selectedMonth = -1;

    private static final void onCancelClicked(MonthPickerDialog monthPicker, View view) {
        Intrinsics.checkNotNullParameter(monthPicker, "this$0");
        Dialog dialog = monthPicker.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * view is the dialog's root layout, passed in by the click lambda, and view2 is the tapped
     * button. The wheel is looked up in the root at click time, so the value read is the one
     * centred when OK is pressed.
     */
    private static final void onOkClicked(MonthPickerDialog monthPicker, View view, View view2) {
        Intrinsics.checkNotNullParameter(monthPicker, "this$0");
        Dialog dialog = monthPicker.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        Function1 onMonthSelectedListener = monthPicker.onMonthSelectedListener;
        if (onMonthSelectedListener != null) {
            Intrinsics.checkNotNull(view);
            View findViewById = view.findViewById(R.id.wv);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            // Adds one to turn the 0-based item into its day label: index 0 gives 1, and index 27
            // gives 28.
            onMonthSelectedListener.invoke(Integer.valueOf(((WheelView) findViewById).getCurrentItem() + 1));
        }
    }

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

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_month_layout, null, false);
        Calendar calendar = Calendar.getInstance();
        // The length of the current month: 31 in January, 28 or 29 in February.
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The default is stored in the field, so a later creation of the dialog reuses it instead
        // of reading today again. On the 20th, for example, the index becomes 19.
        if (this.selectedMonth == -1) {
            Intrinsics.checkNotNull(calendar);
            this.selectedMonth = CommonExtKt.getDayOfMonth(calendar) - 1;
        }
        Intrinsics.checkNotNull(view);
        View findViewById = view.findViewById(R.id.cancel);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        ((TextView) findViewById).setOnClickListener(v -> onCancelClicked(this, v));
        View findViewById2 = view.findViewById(R.id.ok);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        ((TextView) findViewById2).setOnClickListener(v -> onOkClicked(this, view, v));
        View findViewById3 = view.findViewById(R.id.wv);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        WheelView wv = (WheelView) findViewById3;
        String[] labels = new String[daysInMonth];
        int index = 0;
        // Fills labels "1" through String.valueOf(daysInMonth), so each label is its index plus one.
        while (index < daysInMonth) {
            int day = index + 1;
            labels[index] = String.valueOf(day);
            index = day;
        }
        // One label per day, so the wheel has exactly daysInMonth items: 30 in a 30-day month.
        List labelList = kotlin.collections.ArraysKt.toMutableList(labels);
        wv.setAdapter(new ArrayWheelAdapter(labelList));
        // Positions the wheel at the preset or default index before the dialog is shown.
        wv.setCurrentItem(this.selectedMonth);
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        styleDialogWindow(dialog);
        dialog.show();
        return dialog;
    }

    public final void setOnMonthSelectedListener(Function1<? super Integer, Unit> listener) {
        this.onMonthSelectedListener = listener;
    }

    /**
     * Takes a 0-based wheel index, not a day number: pass 4 to start on the label 5. It matters
     * only if called before onCreateDialog, which reads it once.
     */
    public final void setSelectedMonth(int month) {
        this.selectedMonth = month;
    }
}
