/*
 * Lets the user turn a daily reminder on or off and edit its list of reminder times, all held in a
 * ReminderViewModel shared with the host activity. onCreate fetches the view model and watches the
 * view lifecycle owner. Each time a view exists, observeViewModel binds the enabled flag to the
 * switch and maps the reminder list into hour and minute items for a horizontal RecyclerView. The
 * view fields are set in onViewCreated, and LiveData delivers to view-owner observers only once
 * that owner is started, which comes after it. Adding goes through showTimePicker and deleting
 * through the adapter's callback; both change only the view model, whose LiveData then redraws the
 * list.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.notice.entity.EventReminder;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;

import app.calendar.reminder.ReminderViewModel;
import app.time.IsoDuration;
import app.time.ReminderUtils;
import settings.TimePointAdapter;
import app.util.ToastUtils;

public final class EveryDayNotificationFragment extends BaseFragment {

    /**
     * Built in initTimePoints; it is filled by the reminders observer and reports add and delete
     * taps back to this fragment.
     */
    private TimePointAdapter timePointAdapter;
    private SwitchButton switchEveryDay;
    private RecyclerView rvTimePointList;
    /**
     * Activity-scoped, so any fragment of the same activity shares these reminders and this
     * enabled flag; it is set in onCreate before any observer that reads it is registered.
     */
    private ReminderViewModel viewModel;

    /**
     * Switch listener. Turning the switch on while the reminder list is empty opens the time
     * picker and returns without calling setRemindersEnabled, so enabling waits for a time to be
     * picked; the picker's dismiss handler turns the switch back off if the list is still empty.
     * Every other change, including turning off, is written straight to the view model.
     */
    private static final void onEveryDayCheckedChanged(EveryDayNotificationFragment fragment, CompoundButton button, boolean isChecked) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (isChecked) {
            ReminderViewModel adapterViewModel = fragment.viewModel;
            if (adapterViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                adapterViewModel = null;
            }
            if (adapterViewModel.hasNoReminders()) {
                fragment.showTimePicker();
                return;
            }
        }
        ReminderViewModel adapterViewModel = fragment.viewModel;
        if (adapterViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            adapterViewModel = null;
        }
        adapterViewModel.setRemindersEnabled(isChecked);
    }

    /**
     * Creates the adapter and wires its callbacks before attaching it, so taps are handled from
     * the first layout.
     */
    private final void initTimePoints() {
        final EveryDayNotificationFragment fragment = this;
        TimePointAdapter localTimePointAdapter = new TimePointAdapter(null, 1, null);
        this.timePointAdapter = localTimePointAdapter;
        // The tapped position goes straight to removeReminder, so adapter positions must line up
        // with the view model's list; the reminders observer keeps that order by mapping items one
        // to one.
        localTimePointAdapter.setOnDeleteListener(position -> {
            ReminderViewModel adapterViewModel = fragment.viewModel;
            if (adapterViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                adapterViewModel = null;
            }
            adapterViewModel.removeReminder(position);
        });
        TimePointAdapter mTimePointAdapter = this.timePointAdapter;
        if (mTimePointAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimePointAdapter");
            mTimePointAdapter = null;
        }
        // The add tap opens the same picker that enabling an empty switch opens.
        mTimePointAdapter.setOnAddClickListener(() -> fragment.showTimePicker());
        RecyclerView recyclerView = this.rvTimePointList;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvTimePointList");
            recyclerView = null;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        // Horizontal, so the time points sit in one scrolling row.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView recyclerView2 = this.rvTimePointList;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvTimePointList");
            recyclerView2 = null;
        }
        TimePointAdapter timePointAdapterView2 = this.timePointAdapter;
        if (timePointAdapterView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimePointAdapter");
            timePointAdapterView2 = null;
        }
        recyclerView2.setAdapter(timePointAdapterView2);
    }

    /**
     * Runs for each non-null owner delivered in onCreate. Each run registers new observers tied to
     * that owner, and LiveData drops them when that owner is destroyed.
     */
    private final void observeViewModel(LifecycleOwner owner) {
        final EveryDayNotificationFragment fragment = this;
        ReminderViewModel adapterViewModel = this.viewModel;
        if (adapterViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            adapterViewModel = null;
        }
        // The enabled flag drives the switch; null values are skipped and leave the switch as it
        // is.
        LiveData enabledState = adapterViewModel.getEnabledLive();
        Function1 switchObserver = new Function1() {
            public final void onEnabledChanged(Boolean isEnabled) {
                SwitchButton switchButton;
                if (isEnabled == null) {
                    return;
                }
                SwitchButton switchButton2 = fragment.switchEveryDay;
                if (switchButton2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchEnableEveryDayNotification");
                    switchButton = null;
                } else {
                    switchButton = switchButton2;
                }
                switchButton.setChecked(isEnabled.booleanValue());
            }

            @Override
            public Object invoke(Object value) {
                this.onEnabledChanged((Boolean) value);
                return Unit.INSTANCE;
            }
        };
        enabledState.observe(owner, o -> invokeSwitchObserver(switchObserver, o));
        ReminderViewModel adapterViewModel2 = this.viewModel;
        if (adapterViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            adapterViewModel2 = null;
        }
        // Reminders are shown as hour and minute only.
        LiveData reminders = adapterViewModel2.getReminders();
        Function1 reminderObserver = new Function1() {
            public final void onRemindersChanged(List<? extends EventReminder> reminderList) {
                if (reminderList == null) {
                    return;
                }
                TimePointAdapter timePointAdapter2 = fragment.timePointAdapter;
                if (timePointAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTimePointAdapter");
                    timePointAdapter2 = null;
                }
                Iterable reminderIterable = reminderList;
                // Presized to the list size; collectionSizeOrDefault falls back to 10 only for
                // iterables that are not collections.
                Collection items = new ArrayList(CollectionsKt.collectionSizeOrDefault(reminderIterable, 10));
                Iterator iterator = reminderIterable.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    EventReminder eventReminder = (EventReminder) item;
                    // Each reminder's stored duration is parsed into hour and minute, so a
                    // reminder that parses to hour 8, minute 30 becomes ReminderItem(8, 30) at the
                    // same index as in the list.
                    IsoDuration isoDuration = ReminderUtils.parseDuration(eventReminder);
                    items.add(new TimePointAdapter.ReminderItem(isoDuration.getHour(), isoDuration.getMinute()));
                }
                // Replaces the adapter's whole list on every change; an empty reminder list yields
                // an empty row.
                timePointAdapter2.setData((List) items);
            }

            @Override
            public Object invoke(Object value) {
                this.onRemindersChanged((List) value);
                return Unit.INSTANCE;
            }
        };
        reminders.observe(owner, o -> invokeReminderObserver(reminderObserver, o));
    }

    /**
     * Bridges a LiveData observer lambda to a Function1 above; the three bridges differ only in
     * which observer they serve.
     */
    private static final void invokeSwitchObserver(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void invokeReminderObserver(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void invokeOwnerObserver(Function1 function, Object value) {
        function.invoke(value);
    }

    /**
     * Opens a wheel picker for a time of day and adds the picked hour and minute as a reminder
     * unless that time already exists.
     */
    private final void showTimePicker() {
        // Stays true unless a time is picked, so dismissing can turn the switch back off.
        final BooleanRef disableSwitchOnDismiss = new BooleanRef();
        disableSwitchOnDismiss.element = true;
        final EveryDayNotificationFragment fragment = this;
        // Runs on confirm. The flag is cleared first, so even a refused duplicate leaves the
        // switch alone when the picker is dismissed.
        com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener timePickListener = (date, v, isChecked) -> {
            disableSwitchOnDismiss.element = false;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            // HOUR_OF_DAY runs 0–23. The date part of the picked value is ignored.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            ReminderViewModel adapterViewModel = fragment.viewModel;
            if (adapterViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                adapterViewModel = null;
            }
            // Duplicates are refused with a toast and nothing is added, for example picking 08:30
            // when 08:30 is already in the list.
            if (adapterViewModel.containsReminder(hour, minute)) {
                ToastUtils.showToast(fragment.requireContext(), "\u63d0\u9192\u65f6\u95f4\u5df2\u5b58\u5728");
                return;
            }
            ReminderViewModel adapterViewModel2 = fragment.viewModel;
            if (adapterViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                adapterViewModel2 = null;
            }
            adapterViewModel2.addReminder(hour, minute);
        };
        // The type array enables wheels in year, month, day, hour, minute, second order, so only
        // hour and minute show. Outside taps cancel the picker, which still leads to the dismiss
        // handler.
        new com.bigkoo.pickerview.TimePickerView.Builder(getActivity(), timePickListener)
                .setDate(Calendar.getInstance()).setType(new boolean[]{false, false, false, true, true, false})
                .setContentTextSize(12).setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .setTitleText("选择时间")
                .setCyclic(true).setCenterLabel(false)
                .setLunarCalendar(false).setOutSideCancelable(true)
                .build()
                .setOnDismissListener(o -> {
                    // The switch is turned off only when no time was confirmed and the list is
                    // still empty; cancelling while reminders exist leaves it on.
                    if (disableSwitchOnDismiss.element) {
                        ReminderViewModel adapterViewModel = fragment.viewModel;
                        SwitchButton switchButton = null;
                        if (adapterViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                            adapterViewModel = null;
                        }
                        if (adapterViewModel.hasNoReminders()) {
                            SwitchButton switchButton2 = fragment.switchEveryDay;
                            if (switchButton2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("switchEnableEveryDayNotification");
                            } else {
                                switchButton = switchButton2;
                            }
                            switchButton.setChecked(false);
                        }
                    }
                }).show();
    }

    /**
     * Views are looked up before initTimePoints and bindSwitchListener run, because both read
     * these fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setTitleText("每日提醒");
        View view2 = findViewByIdNoNull(R.id.switch_enable_every_day_notification);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewByIdNoNull(...)");
        this.switchEveryDay = (SwitchButton) view2;
        View view3 = findViewByIdNoNull(R.id.rv_time_point_list);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewByIdNoNull(...)");
        this.rvTimePointList = (RecyclerView) view3;
        initTimePoints();
        // The switch listener is attached only after the view fields exist.
        bindSwitchListener();
    }

    /**
     * Gets the activity-scoped view model, then observes the view lifecycle owner with the
     * fragment itself as owner. This watcher lasts as long as the fragment, and observeViewModel
     * registers fresh observers each time a new view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EveryDayNotificationFragment fragment = this;
        ViewModel viewModelBase = getActivityViewModel(ReminderViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModelBase, "getActivityViewModel(...)");
        this.viewModel = (ReminderViewModel) viewModelBase;
        LiveData viewLifecycleOwnerLiveData = getViewLifecycleOwnerLiveData();
        Function1 ownerObserver = new Function1() {
            public final void onOwnerChanged(LifecycleOwner owner) {
                // Null is delivered when the view is destroyed; nothing is registered then.
                if (owner != null) {
                    fragment.observeViewModel(owner);
                }
            }

            @Override
            public Object invoke(Object value) {
                this.onOwnerChanged((LifecycleOwner) value);
                return Unit.INSTANCE;
            }
        };
        viewLifecycleOwnerLiveData.observe(this, o -> invokeOwnerObserver(ownerObserver, o));
    }

    private final void bindSwitchListener() {
        SwitchButton switchButton = this.switchEveryDay;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchEnableEveryDayNotification");
            switchButton = null;
        }
        final EveryDayNotificationFragment fragment = this;
        switchButton.setOnCheckedChangeListener((button, isChecked) -> onEveryDayCheckedChanged(fragment, button, isChecked));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_every_day_notification_setting;
    }
}
