/*
 * Edits how a repeating schedule ends: never, on a chosen date, or after a number of occurrences.
 * onCreate reads the incoming values from the arguments, and initViews wires the three rows to
 * their handlers. The handlers and the pickers update endRepeatMode, selectedTime and count, then
 * call refreshUi, which marks the chosen row and fills in its description. The right title button
 * returns all three values as the activity result.
 */
package app.repeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.jvm.functions.Function1;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.ToastUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

public final class EndRepeatFragment extends BaseFragment {
    /**
     * This defaults to now unless the "start_time" argument overrides it. It is the lower bound
     * for any picked end date.
     */
    private long startTime = System.currentTimeMillis();
    private long until;
    /**
     * If arguments exist but lack "count", onCreate sets this to 0 rather than keeping 1.
     */
    private int count = 1;
    // 0: never ends, 1: ends on selectedTime, 2: ends after count occurrences
    private int endRepeatMode;
    private TimeZone timeZone;
    /**
     * This is the end date shown in the until row and returned as "until".
     */
    private long selectedTime;

    /**
     * The 1..999 options are built lazily on first use and reused on later openings.
     */
    private final List<Integer> countOptions;
    private TextView neverItem;
    private View untilItem;
    private View countItem;
    private ImageView neverIcon;
    private ImageView untilIcon;
    private ImageView countIcon;
    private TextView untilText;
    private TextView countText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        // Without arguments, the defaults set in the constructor stay in effect.
        if (arguments != null) {
            startTime = arguments.getLong("start_time", startTime);
            endRepeatMode = arguments.getInt("end_repeat_mode", 0);
            until = arguments.getLong("until", 0L);
            count = arguments.getInt("count", 0);
            String timeZoneId = arguments.getString("timezone", TimeZone.getDefault().getID());
            timeZone = TimeZone.getTimeZone(timeZoneId);
            // This starts at until only in mode 1; otherwise the date picker opens on the
            // schedule's start day.
            selectedTime = endRepeatMode == 1 ? until : startTime;
        }
    }

    /**
     * The until and count values are left untouched and are still returned, but mode 0 marks them
     * as unused.
     */
    private static final void onNeverClick(EndRepeatFragment fragment, View clickedView) {
        fragment.endRepeatMode = 0;
        fragment.refreshUi();
    }

    /**
     * The mode changes only once onDatePicked accepts a date.
     */
    private static final void onUntilClick(EndRepeatFragment fragment, View clickedView) {
        fragment.showDatePicker();
    }

    private static final void onCountClick(EndRepeatFragment fragment, View clickedView) {
        fragment.showCountPicker();
    }

    @SuppressLint({"SetTextI18n"})
    private final void showCountState() {
        neverIcon.setVisibility(View.GONE);
        untilIcon.setVisibility(View.GONE);
        countIcon.setVisibility(View.VISIBLE);
        untilText.setText("");
        // For example, count 3 displays as "(3次)".
        countText.setText("(" + count + "次)");
    }

    private final void showNeverState() {
        neverIcon.setVisibility(View.VISIBLE);
        untilIcon.setVisibility(View.GONE);
        countIcon.setVisibility(View.GONE);
        untilText.setText("");
        countText.setText("");
    }

    @SuppressLint({"SetTextI18n"})
    private final void showUntilState() {
        neverIcon.setVisibility(View.GONE);
        untilIcon.setVisibility(View.VISIBLE);
        countIcon.setVisibility(View.GONE);
        // The date is formatted in the schedule's time zone, not the device's.
        untilText.setText("(" + DateUtils.formatDateInZone(selectedTime, timeZone) + ")");
        countText.setText("");
    }

    @SuppressLint({"CheckResult"})
    private final void showCountPicker() {
        OptionsPickerView.OnOptionsSelectListener selectListener = (leftOption, midOption, rightOption, clickedView) -> onCountPicked(this, leftOption, midOption, rightOption, clickedView);
        Resources.Theme theme = requireActivity().getTheme();
        OptionsPickerView picker = (new OptionsPickerView.Builder(getActivity(), selectListener)).setContentTextSize(15).setTitleBgColor(AppUtils.getThemeColor(theme, R.attr.pickerview_top_bar_bg)).setBgColor(AppUtils.getThemeColor(theme, R.attr.pickerview_background)).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.ok)).setTitleText("次数").setCancelColor(-5066062).setSubmitColor(-11908534).setCyclic(true, true, true).build();
        // The option list is built on the io scheduler and delivered on the main thread, where
        // CountCallback fills the picker and shows it.
        Single observable = Single.create(emitter -> loadCountOptions(this, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        Function1 callback = new CountCallback(picker, this);
        observable.subscribe(options -> dispatchCountOptions(callback, options));
    }

    /**
     * leftOption is a zero-based index, so index 9 becomes count 10. Picking a count always
     * switches the mode to 2.
     */
    private static final void onCountPicked(EndRepeatFragment fragment, int leftOption, int midOption, int rightOption, View clickedView) {
        fragment.endRepeatMode = 2;
        fragment.count = leftOption + 1;
        fragment.refreshUi();
    }

    // Builds the options 1..999 once and emits the cached list.
    private static final void loadCountOptions(EndRepeatFragment fragment, SingleEmitter emitter) {
        // The empty check builds the list only once: 999 entries, where index 998 maps back to
        // count 999.
        if (fragment.countOptions.isEmpty()) {
            for (int i = 1; i < 1000; ++i) {
                fragment.countOptions.add(i);
            }
        }
        emitter.onSuccess(fragment.countOptions);
    }

    private static final void dispatchCountOptions(Function1 function, Object value) {
        function.invoke(value);
    }

    /**
     * Shows a day-precision picker, with only year, month and day enabled, opened at selectedTime
     * in the schedule's time zone.
     */
    private final void showDatePicker() {
        TimePickerView.OnTimeSelectListener dateListener = (date, clickedView, flag) -> onDatePicked(this, date, clickedView, flag);
        var currentDate = Calendar.getInstance(timeZone);
        currentDate.setTimeInMillis(selectedTime);

        (new TimePickerView.Builder(getActivity(), dateListener))
                .setDate(currentDate)
                .setContentTextSize(15)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .setTitleText("选择日期")
                .setCancelColor(-5066062)
                .setSubmitColor(-11908534)
                .setCyclic(true)
                .setCenterLabel(false)
                .build()
                .show();
    }

    private static final void onDatePicked(EndRepeatFragment fragment, Date date, View clickedView, boolean flag) {
        // The picked instant is placed in the schedule's zone and adjusted by
        // DateUtils.setToEndOfDay before it is compared. Therefore it is the adjusted value that
        // must not precede startTime.
        var pickedDay = Calendar.getInstance(fragment.timeZone);
        pickedDay.setTimeInMillis(date.getTime());
        DateUtils.setToEndOfDay(pickedDay);
        // On rejection, the mode and selectedTime keep their previous values and only a toast
        // appears.
        if (pickedDay.getTimeInMillis() < fragment.startTime) {
            ToastUtils.showFailureToast(fragment.getContext(), "结束时间不能小于日程起始时间");
        } else {
            fragment.endRepeatMode = 1;
            fragment.selectedTime = pickedDay.getTimeInMillis();
            fragment.refreshUi();
        }

    }

    private final void refreshUi() {
        // Any mode other than 1 or 2, including unexpected values, shows the never state.
        switch(this.endRepeatMode) {
            case 2:
                this.showCountState();
                break;
            case 1:
                this.showUntilState();
                break;
            default:
                this.showNeverState();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_end_repeat_edit;
    }

    @Override
    protected void initViews() {
        neverItem = (TextView) findViewInContent(R.id.item_never);
        neverIcon = (ImageView) findViewInContent(R.id.iv_never_selected);
        untilItem = findViewInContent(R.id.item_until);
        untilText = (TextView) findViewInContent(R.id.tv_until_description);
        untilIcon = (ImageView) findViewInContent(R.id.iv_until_selected);
        countItem = findViewInContent(R.id.item_count);
        countText = (TextView) findViewInContent(R.id.tv_count_description);
        countIcon = (ImageView) findViewInContent(R.id.iv_count_selected);

        // Each row routes through a static handler that receives the fragment explicitly.
        neverItem.setOnClickListener(clickedView -> onNeverClick(this, clickedView));
        untilItem.setOnClickListener(clickedView -> onUntilClick(this, clickedView));
        countItem.setOnClickListener(clickedView -> onCountClick(this, clickedView));
    }

    @Override
    protected void onRightClick(View view) {
        // All three values are sent whatever the mode. The caller must rely on end_repeat_mode,
        // because until may simply equal startTime when the mode is not 1.
        Intent result = new Intent();
        result.putExtra("end_repeat_mode", endRepeatMode);
        result.putExtra("until", selectedTime);
        result.putExtra("count", count);
        requireActivity().setResult(Activity.RESULT_OK, result);
        requireActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.setTitleText("结束重复");
        this.setTitleRightText("确定");
        // refreshUi touches the views bound in initViews, so it has to run after they are
        // assigned.
        this.refreshUi();
    }

    public EndRepeatFragment() {
        // These defaults remain when onCreate finds no arguments.
        timeZone = TimeZone.getDefault();
        selectedTime = startTime;
        countOptions = new ArrayList<>();
    }

    /**
     * This static accessor lets CountCallback read the private count.
     */
    public static final int getCount(EndRepeatFragment fragment) {
        return fragment.count;
    }
}
