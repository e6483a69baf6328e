// Stand-in for Android-PickerView 3.x (no registry serves it): a dialog that picks a date and time on wheels and hands it to its listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v, boolean isLunar);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date = Calendar.getInstance();
        private boolean[] type = {true, true, true, true, true, true};
        private int contentTextSize = 17;
        private String cancelText = "取消";
        private String submitText = "确定";
        private String titleText = "";
        private int cancelColor = Color.GRAY;
        private int submitColor = Color.BLACK;
        private boolean cyclic;
        private boolean centerLabel = true;
        private boolean lunar;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Which of year, month, day, hour, minute and second show. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Pickers here always show in a dialog. */
        public Builder setDialogMode(boolean dialog) {
            return this;
        }

        /** Only solar dates are shown; the flag is handed back to the listener. */
        public Builder setLunarCalendar(boolean lunar) {
            this.lunar = lunar;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(Builder b) {
        super(b.context, b.outSideCancelable);
        FrameLayout container = new FrameLayout(b.context);
        WheelTime wheelTime = new WheelTime(container, b.type, Gravity.CENTER, b.contentTextSize);
        Calendar d = b.date;
        wheelTime.setPicker(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH),
                d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE), d.get(Calendar.SECOND));
        wheelTime.setCyclic(b.cyclic);
        wheelTime.setCenterLabel(b.centerLabel);
        wheelTime.setLabels("年", "月", "日", "时", "分", "秒");
        setContent(container, b.cancelText, b.cancelColor, b.titleText, b.submitText, b.submitColor,
                Color.WHITE, Color.WHITE, () -> b.listener.onTimeSelect(wheelTime.getTime(), container, b.lunar));
    }
}
