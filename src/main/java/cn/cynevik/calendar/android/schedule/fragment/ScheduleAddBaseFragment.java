/*
 * Base screen for entering a schedule. It reads the title, remark, location and all-day switch
 * from bound views, shows the start and end times, and lets the user pick or create the calendar
 * (category) the schedule belongs to. Tapping the calendar row first counts the user's categories
 * on an I/O thread. With at least one category it opens a selection dialog; with none it asks
 * whether to create one and then asks for a name. Both paths end in setCalendar, which stores the
 * choice and redraws the row. Subclasses supply the layout and can override the category id pair.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.Unit;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.schedule.dialog.ScheduleCategorySelectDialog;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import com.kyleduo.switchbutton.SwitchButton;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import app.base.util.UserSession;

import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import app.schedule.model.ThemeColors;

import app.schedule.category.ScheduleCategoryKt;
import app.schedule.category.ScheduleCategoryRepository;


import app.util.DateUtils;
import app.util.KeyboardUtils;

import app.language.ThemeAttrs;

import androidx.appcompat.app.AlertDialog;


import dialog2.EditCategoryDialog;
import com.bigkoo.pickerview.TimePickerView;

public class ScheduleAddBaseFragment extends BaseFragment {

    /**
     * Looked up in initViews rather than bound, so these stay null until then; refreshCalendarView
     * checks for that.
     */
    private RoundedColorView calendarColor;
    private TextView tvCalendar;

    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_repeat)
    TextView tvRepeat;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.et_location)
    EditText etLocation;
    @BindView(R.id.switch_all_day)
    SwitchButton switchBtn;

    private View rowCalendar;

    /**
     * The selected category. While it is null, the row shows the default color and label.
     */
    private ScheduleCategoryEntity calendar;

    private ScheduleCategoryRepository scheduleRepo;

    /**
     * The pending category-count query. Each tap replaces it, and it is disposed when the view is
     * destroyed.
     */
    private Disposable subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        Objects.requireNonNull(context);
        // Built on the application's DAO session. The fragment must already have a context here,
        // because a null context makes requireNonNull throw.
        scheduleRepo = new ScheduleCategoryRepository(context, WMApplication.getInstance()
                .getDaoSession());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposeSubscription();
    }

    @Override
    protected int getLayoutId() {
        // Subclasses must override this; the base version throws when asked for a layout.
        throw new AbstractMethodError();
    }

    @Override
    protected String getTitleText() {
        return etTitle.getText().toString().trim();
    }

    protected String getInputLocation() {
        return etLocation.getText().toString().trim();
    }

    protected String getInputRemark() {
        return etRemark.getText().toString().trim();
    }

    protected ScheduleCategoryEntity getCalendar() {
        return calendar;
    }

    /**
     * The default pair of zeros handed to the selection dialog; subclasses can override it to pass
     * other ids.
     */
    protected Pair<Long, Long> getCategoryIdPair() {
        return new Pair<>(0L, 0L);
    }

    protected boolean isAllDay() {
        return switchBtn.isChecked();
    }

    protected void setCalendar(ScheduleCategoryEntity calendar) {
        this.calendar = calendar;
        refreshCalendarView();
    }

    public boolean onDialogResult(ThemeAttrs menu, String content) {
        // Always reports the result as handled.
        return true;
    }

    protected void showDateTimePicker(Calendar cal, boolean isDate, TimePickerView.OnTimeSelectListener callback) {
        // Hides the keyboard first so it does not cover the picker.
        KeyboardUtils.hideSoftInput(getActivity(), etTitle);

        boolean[] enabledFields;
        // Date mode enables only the first three of the picker's six fields. Date-time mode
        // enables the first five and opens the picker in dialog mode.
        if (isDate) {
            enabledFields = new boolean[]{true, true, true, false, false, false};
        } else {
            enabledFields = new boolean[]{true, true, true, true, true, false};
        }

        new TimePickerView.Builder(getActivity(), callback)
                .setDate(cal)
                .setContentTextSize(12)
                .setType(enabledFields)
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .setTitleText("选择日期")
                .setCancelColor(0xffb2b2b2)
                .setSubmitColor(0xff4a4a4a)
                .setDialogMode(!isDate)
                .setCyclic(true)
                .setCenterLabel(false)
                .build()
                .showDialog();
    }


    @Override
    protected void initViews() {
        rowCalendar = findView(R.id.row_calendar);
        calendarColor = (RoundedColorView) findView(R.id.calendar_color);
        tvCalendar = (TextView) findView(R.id.tv_calendar);

        // Each tap on the row starts the count query that decides between selecting and creating a
        // calendar.
        rowCalendar.setOnClickListener(this::onCalendarRowClick);

        refreshCalendarView();
    }

    protected void refreshCalendarView() {
        String name;
        int color;
        // Handles missing views because setCalendar can run before initViews has found the row's
        // views.
        if (calendar != null) {
            color = ScheduleCategoryKt.toColorInt(calendar);
            name = calendar.getCategoryName();
        } else {
            color = getResources().getColor(R.color.sch_theme_color0);
            name = getString(R.string.text_calendar);
        }

        if (calendarColor != null) {
            calendarColor.setBackgroundColor(color);
        }
        if (tvCalendar != null) {
            tvCalendar.setText(name);
        }
    }

    protected void updateEndDateTime(long millis, boolean showPlaceHolder) {
        Date date = new Date(millis);
        // In all-day mode the date view shows the year, and the time view shows the day plus the
        // time at 17sp. Otherwise the date view shows the lunar label followed by the time, and
        // the time view shows the time at 20sp.
        if (isAllDay()) {
            tvEndDate.setText(DateUtils.getDateFormat("yyyy年").format(date));
            tvEndTime.setText(DateUtils.formatDay(date) + " " + DateUtils.formatTime(millis, true));
            tvEndTime.setTextSize(17f);
        } else {
            String lunar = DateUtils.formatLunarDate(getContext(), millis);
            String time = DateUtils.formatTime(millis, true);
            StringBuilder sb = new StringBuilder();
            // For example, when the lunar string comes back empty, the plain month and day are
            // used instead.
            if (TextUtils.isEmpty(lunar)) {
                lunar = DateUtils.formatMonthDay(date);
            }
            sb.append(lunar).append(" ").append(time);
            tvEndDate.setText(sb.toString());
            tvEndTime.setText(DateUtils.formatTime(date));
            tvEndTime.setTextSize(20f);
        }
    }

    protected void updateStartDateTime(long millis, boolean showPlaceHolder) {
        Date date = new Date(millis);
        // Same layout as updateEndDateTime, applied to the start views, and also chosen by the
        // switch state at call time.
        if (isAllDay()) {
            tvStartDate.setText(DateUtils.getDateFormat("yyyy年").format(date));
            tvStartTime.setText(DateUtils.formatDay(date) + " " + DateUtils.formatTime(millis, true));
            tvStartTime.setTextSize(17f);
        } else {
            String lunar = DateUtils.formatLunarDate(getContext(), millis);
            String time = DateUtils.formatTime(millis, true);
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(lunar)) {
                lunar = DateUtils.formatMonthDay(date);
            }
            sb.append(lunar).append(" ").append(time);
            tvStartDate.setText(sb.toString());
            tvStartTime.setText(DateUtils.formatTime(date));
            tvStartTime.setTextSize(20f);
        }
    }

    /**
     * Both halves read isAllDay when called, so the display follows the switch position at that
     * moment.
     */
    protected void updateDateTimes(long start, long end) {
        updateStartDateTime(start, false);
        updateEndDateTime(end, false);
    }

    @SuppressLint("CheckResult")
    private void createCategory(String name, int color) {
        // Creates the category for the current user on an I/O thread, mapping the chosen color
        // through ThemeColors, then selects it on the main thread through setCalendar.
        scheduleRepo.createCategoryAsync(UserSession.getUserIdLong(), name, ThemeColors.getThemeColor(color))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::setCalendar);
    }

    private void disposeSubscription() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    private void onCalendarRowClick(View view) {
        queryCalendarCount();
    }

    private void onCreateCategoryConfirm(DialogInterface dialog, boolean res, String name, int color) {
        // Only a confirmed, non-empty name creates a category and closes the dialog; in every
        // other case the dialog stays open.
        if (!res) return;
        if (TextUtils.isEmpty(name)) return;
        createCategory(name, color);
        dialog.dismiss();
    }

    private void onCreateCalendarConfirm(DialogInterface dialog, int which) {
        // Opens the name dialog, then closes this prompt.
        showCreateCategoryDialog();
        dialog.dismiss();
    }

    /**
     * Returns Unit because the selection dialog takes a Kotlin function as its callback.
     */
    private Unit onCalendarPicked(ScheduleCategoryEntity category) {
        setCalendar(category);
        return Unit.INSTANCE;
    }

    private void onCalendarCountChecked(Long count) throws Exception {
        // A count of 0 means the user has no calendar, so they are asked to create one instead of
        // choosing.
        if (count > 0) {
            showCalendarSelectAfterInput();
        } else {
            showCreateCalendarDialog();
        }
    }


    private void showCreateCategoryDialog() {
        Context context = getContext();
        Objects.requireNonNull(context);
        EditCategoryDialog.create(context)
                .setTitleResource(R.string.dialog_title_create_schedule_category)
                .setHintResource(R.string.hint_input_schedule_category_name)
                .setListener(this::onCreateCategoryConfirm)
                .show();
    }

    private void showCreateCalendarDialog() {
        Context context = getContext();
        Objects.requireNonNull(context);
        new AlertDialog.Builder(context)
                .setTitle("是否创建日历")
                .setMessage("本地未找到任何日历，是否创建一个新日历？")
                .setPositiveButton("确定", this::onCreateCalendarConfirm)
                .show();
    }

    private void showCalendarSelectDialog() {
        FragmentActivity activity = getActivity();
        // The dialog needs an activity, so nothing opens once the fragment is detached.
        if (activity == null) return;
        ScheduleCategorySelectDialog.newInstance(activity, activity, getCategoryIdPair(), this::onCalendarPicked)
                .bindLifecycle(this);
    }

    private void showCalendarSelectAfterInput() {
        // When neither text field has focus, the dialog opens at once.
        if (!etTitle.isFocused() && !etRemark.isFocused()) {
            showCalendarSelectDialog();
            return;
        }

        View edit;
        if (etRemark.isFocused()) {
            edit = etRemark;
        } else {
            edit = etTitle;
        }
        // Otherwise the focused field's keyboard is hidden, and the dialog opens 100 ms after that
        // request.
        KeyboardUtils.hideSoftInputFromView(edit);
        edit.postDelayed(() -> showCalendarSelectDialog(), 100);
    }


    private void queryCalendarCount() {
        // Disposes any earlier query so that repeated taps leave only one pending result.
        disposeSubscription();
        subscription = scheduleRepo.countByUserAsync(UserSession.getUserIdLong())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCalendarCountChecked);
    }


}
