/*
 * Shows a bottom-anchored dialog with two wheel pickers, one for a year value and one for a month
 * value, and reports the chosen pair to a caller-supplied callback. onCreateDialog inflates the
 * layout, fills both wheels with decimal strings, wires the Cancel and OK buttons, and styles the
 * window through applyWindowStyle. OK dismisses the dialog and then reads the current wheel texts
 * back from the same inflated view. The callback must be set with setSelectionListener before OK
 * is tapped, or OK only closes the dialog.
 */
package app.aim.drag;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.cynevik.android.R;

import com.bigkoo.pickerview.lib.WheelView;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

public final class MonthYearPickerDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Wheel index selected on the month wheel when the dialog opens; since month items are "0" to
     * "12", index 1 shows "1".
     */
    private final int initialMonth;

    /**
     * Index into the year wheel; at its default of 0 the wheel opens on item "0".
     */
    private int initialYear;

    public MonthYearPickerDialog() {
        this.initialMonth = 1;
    }

    /**
     * Called with (year, month) parsed from the wheels when OK is tapped; while it is null, OK
     * only dismisses.
     */
    private Function2<? super Integer, ? super Integer, Unit> selectionListener;

    private static final void onCancelClick(MonthYearPickerDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Dialog dialog = this$0.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each wheel item is its own index written in decimal, so parseInt turns the shown text back
     * into a number, e.g. the year item "12" yields 12. The year value is passed first and the
     * month second, matching the order the wheels are read.
     */
    private static final void onOkClick(MonthYearPickerDialog this$0, View $contentView, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Dialog dialog = this$0.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        Function2 listener = this$0.selectionListener;
        if (listener != null) {
            Intrinsics.checkNotNull($contentView);
            View findViewById = $contentView.findViewById(R.id.wv_year);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            String currentItemContent = ((WheelView) findViewById).getCurrentItemContent();
            Intrinsics.checkNotNullExpressionValue(currentItemContent, "getCurrentItemContent(...)");
            Integer valueOf = Integer.parseInt(currentItemContent);
            View findViewById2 = $contentView.findViewById(R.id.wv_month);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            String currentItemContent2 = ((WheelView) findViewById2).getCurrentItemContent();
            Intrinsics.checkNotNullExpressionValue(currentItemContent2, "getCurrentItemContent(...)");
            listener.invoke(valueOf, Integer.parseInt(currentItemContent2));
        }
    }

    /**
     * Strips the decor view's padding and background so the inflated layout alone defines the
     * look, and applies the alert_anim window animation; a dialog without a window is left
     * unstyled.
     */
    private final void applyWindowStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_anim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            Intrinsics.checkNotNullExpressionValue(attributes, "getAttributes(...)");
            // Full width, content height, pinned to the bottom of the screen.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_month_year_layout, null, false);
        Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

        Intrinsics.checkNotNull(view);
        View findViewById = view.findViewById(R.id.cancel);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        ((TextView) findViewById).setOnClickListener(it -> MonthYearPickerDialog.this.onCancelClick(MonthYearPickerDialog.this, it));

        View findViewById2 = view.findViewById(R.id.ok);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        ((TextView) findViewById2).setOnClickListener(it -> MonthYearPickerDialog.this.onOkClick(MonthYearPickerDialog.this, view, it));

        View findViewById3 = view.findViewById(R.id.wv_year);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        final WheelView wvYear = (WheelView) findViewById3;
        // Year items are "0" to "99": 100 strings whose text equals their index.
        String[] years = new String[100];
        for (int i = 0; i < 100; i++) {
            years[i] = String.valueOf(i);
        }
        final List years2 = kotlin.collections.ArraysKt.toMutableList(years);
        final com.bigkoo.pickerview.adapter.ArrayWheelAdapter yearAdapter = new com.bigkoo.pickerview.adapter.ArrayWheelAdapter(years2);

        wvYear.setAdapter(yearAdapter);
        wvYear.setCurrentItem(this.initialYear);

        View findViewById4 = view.findViewById(R.id.wv_month);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        final WheelView wvMonth = (WheelView) findViewById4;
        // Month items are "0" to "12": 13 strings whose text equals their index.
        String[] months = new String[13];
        for (int i = 0; i < 13; i++) {
            months[i] = String.valueOf(i);
        }
        final List months2 = kotlin.collections.ArraysKt.toMutableList(months);
        final com.bigkoo.pickerview.adapter.ArrayWheelAdapter monthAdapter = new com.bigkoo.pickerview.adapter.ArrayWheelAdapter(months2);

        wvMonth.setAdapter(monthAdapter);
        wvMonth.setCurrentItem(this.initialMonth);

        final Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(view);
        // Touching outside closes the dialog without calling the selection listener.
        dialog.setCanceledOnTouchOutside(true);
        applyWindowStyle(dialog);
        dialog.show();
        return dialog;
    }

    public final void setSelectionListener(Function2<? super Integer, ? super Integer, Unit> listener) {
        this.selectionListener = listener;
    }
}
