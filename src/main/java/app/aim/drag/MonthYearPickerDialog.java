package app.aim.drag;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.cynevik.android.R;

import com.bigkoo.pickerview.lib.WheelView;

import cp.p_2;

import dp.s_2;

import java.util.Calendar;
import java.util.List;

import oo.g0_2;

public final class MonthYearPickerDialog extends androidx.fragment.app.d_2 {

    /**
     * Index on the month wheel. Because the wheel lists 0 to 12, index 1 shows "1".
     */
    private final int initialMonth;

    /**
     * Index on the year wheel. It stays 0 unless set elsewhere, which selects "0".
     */
    private int initialYear;

    public MonthYearPickerDialog() {
        this.initialMonth = 1;
    }

    private p_2<? super Integer, ? super Integer, g0_2> selectionListener;

    /**
     * Cancel only dismisses. The selection listener is never called.
     */
    private static final void onCancelClick(MonthYearPickerDialog this$0, View it) {
        s_2.f(this$0, "this$0");
        Dialog dialog = this$0.h7();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses first, then reads the wheels from the retained content view, which remains
     * readable after dismissal.
     */
    private static final void onOkClick(MonthYearPickerDialog this$0, View $contentView, View it) {
        s_2.f(this$0, "this$0");
        Dialog dialog = this$0.h7();
        if (dialog != null) {
            dialog.dismiss();
        }
        p_2 listener = this$0.selectionListener;
        if (listener != null) {
            s_2.c($contentView);
            View findViewById = $contentView.findViewById(R.id.wv_year);
            s_2.e(findViewById, "findViewById(...)");
            String currentItemContent = ((WheelView) findViewById).getCurrentItemContent();
            s_2.e(currentItemContent, "getCurrentItemContent(...)");
            // Item text is the number itself, so parsing returns the value shown. The year is 0 to
            // 99, not a full calendar year.
            Integer valueOf = Integer.parseInt(currentItemContent);
            View findViewById2 = $contentView.findViewById(R.id.wv_month);
            s_2.e(findViewById2, "findViewById(...)");
            String currentItemContent2 = ((WheelView) findViewById2).getCurrentItemContent();
            s_2.e(currentItemContent2, "getCurrentItemContent(...)");
            listener.t(valueOf, Integer.parseInt(currentItemContent2));
        }
    }

    /**
     * Zero padding and a transparent decor background let the content span the full width.
     */
    private final void applyWindowStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_anim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            s_2.e(attributes, "getAttributes(...)");
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Gravity 80 pins the dialog to the bottom
            // of the screen.
            attributes.width = -1;
            attributes.height = -2;
            attributes.gravity = 80;
            window.setAttributes(attributes);
        }
    }

    @Override
    public Dialog j7(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(n4()).inflate(R.layout.dialog_month_year_layout, null, false);
        Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

        s_2.c(view);
        View findViewById = view.findViewById(R.id.cancel);
        s_2.e(findViewById, "findViewById(...)");
        ((TextView) findViewById).setOnClickListener(it -> MonthYearPickerDialog.this.onCancelClick(MonthYearPickerDialog.this, it));

        View findViewById2 = view.findViewById(R.id.ok);
        s_2.e(findViewById2, "findViewById(...)");
        ((TextView) findViewById2).setOnClickListener(it -> MonthYearPickerDialog.this.onOkClick(MonthYearPickerDialog.this, view, it));

        View findViewById3 = view.findViewById(R.id.wv_year);
        s_2.e(findViewById3, "findViewById(...)");
        final WheelView wvYear = (WheelView) findViewById3;
        // Labels equal their indices, so the index passed to setCurrentItem and the parsed value
        // agree.
        String[] years = new String[100];
        for (int i = 0; i < 100; i++) {
            years[i] = String.valueOf(i);
        }
        final List years2 = po.h_2.L(years);
        final gg.a_2 yearAdapter = new gg.a_2(years2);

        wvYear.setAdapter(yearAdapter);
        wvYear.setCurrentItem(this.initialYear);

        View findViewById4 = view.findViewById(R.id.wv_month);
        s_2.e(findViewById4, "findViewById(...)");
        final WheelView wvMonth = (WheelView) findViewById4;
        // Thirteen entries, 0 through 12.
        String[] months = new String[13];
        for (int i2 = 0; i2 < 13; i2++) {
            months[i2] = String.valueOf(i2);
        }
        final List months2 = po.h_2.L(months);
        final gg.a_2 monthAdapter = new gg.a_2(months2);

        wvMonth.setAdapter(monthAdapter);
        wvMonth.setCurrentItem(this.initialMonth);

        final Dialog dialog = new Dialog(y6());
        dialog.setContentView(view);
        // An outside touch closes the dialog without notifying the selection listener.
        dialog.setCanceledOnTouchOutside(true);
        applyWindowStyle(dialog);
        dialog.show();
        return dialog;
    }

    public final void setSelectionListener(p_2<? super Integer, ? super Integer, g0_2> listener) {
        this.selectionListener = listener;
    }
}
