/*
 * Drawer over the week-schedules view. Its weekly toggle switches the pager between compact and
 * regular mode by posting a ViewTypeEvent. Its pop menu opens either a calendar screen (item 0) or
 * today's schedules (item 5). newInstance stores a host type in the arguments; it chooses the
 * calendar screen and is passed on to the today screen. After each switch, the hosting activity is
 * finished when its launch intent sets the finish extra to 1; otherwise the parent's tag event is
 * posted.
 */
package app.calendar.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import adapter.WeekPagerAdapter;
import app.drawer.CalendarDrawerFragment;
import app.events2.ViewTypeEvent;
import app.home2.HomeTab;
import app.util.AppUtils;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.calendar.android.CalendarMainActivity;
import cn.cynevik.calendar.android.calendar.activity.CalendarActivity;
import cn.cynevik.calendar.android.calendar.activity.TodaySchedulesActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WeekSchedulesDrawer extends CalendarDrawerFragment {
    public static final Companion factory = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * hostType goes into the arguments under DRAWER_HOST_TYPE, and getHostType reads it back.
         * Without this factory the drawer behaves as host type 0.
         */
        public final WeekSchedulesDrawer newInstance(int hostType) {
            WeekSchedulesDrawer weekSchedulesDrawer = new WeekSchedulesDrawer();
            Bundle bundle = new Bundle();
            bundle.putInt("DRAWER_HOST_TYPE", hostType);
            weekSchedulesDrawer.setArguments(bundle);
            return weekSchedulesDrawer;
        }
    }

    /**
     * False when no activity is attached or its intent lacks FINISH_ACTIVITY_ON_SWITCH_VIEW_TYPE
     * with value 1. The extra defaults to 0.
     */
    private final boolean isFinishOnSwitch() {
        Activity activity = getActivity();
        if (activity == null || activity.getIntent().getIntExtra("FINISH_ACTIVITY_ON_SWITCH_VIEW_TYPE", 0) != 1) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean isWeeklyDefaultChecked() {
        return true;
    }

    @Override
    protected void onWeeklyToggled(boolean checked) {
        // Checked selects COMPACT and unchecked selects REGULAR. isWeeklyDefaultOn compares the
        // stored view type with COMPACT for the initial state.
        WeekPagerAdapter.ViewMode viewMode;
        if (checked) {
            viewMode = WeekPagerAdapter.ViewMode.COMPACT;
        } else {
            viewMode = WeekPagerAdapter.ViewMode.REGULAR;
        }
        ViewTypeEvent.sender.post(viewMode);
    }

    @Override
    protected boolean isWeeklyDefaultOn() {
        return getCommonSettings().getWeekSchedulesViewType() == WeekPagerAdapter.ViewMode.COMPACT;
    }

    @Override
    protected void onPopMenuSelected(int viewType) {
        if (viewType == 0) {
            openCalendarScreen();
            // The new screen has already been started before the finish decision. With the flag
            // off, the activity stays and postTagEvent runs instead.
            if (isFinishOnSwitch()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else {
                postTagEvent();
            }
        } else if (viewType == 5) {
            // Today's schedules open at the current time, carrying this drawer's host type.
            TodaySchedulesActivity.startWithDrawerHost(requireContext(), System.currentTimeMillis(), true, getHostType(), false);
            if (isFinishOnSwitch()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else {
                postTagEvent();
            }
        }
    }

    private final void openCalendarScreen() {
        int hostType = getHostType();
        // Host 1 opens MainActivity with the calendar tab selected, and host 2 opens
        // CalendarActivity. Any other value, such as the default 0, opens CalendarMainActivity at
        // index 0, passing true only when the finish flag is off.
        if (hostType == 1) {
            Context hostContext = getContext();
            // A detached fragment yields a null context here and the launch is skipped. The other
            // branches call requireContext and would throw instead.
            if (hostContext != null) {
                Intent intent = new Intent(hostContext, MainActivity.class);
                intent.putExtra("selected_tab_id", HomeTab.CALENDAR.getCode());
                hostContext.startActivity(intent);
            }
        } else if (hostType != 2) {
            CalendarMainActivity.launchWithIndex(requireContext(), 0, !isFinishOnSwitch());
        } else {
            AppUtils.launchActivity(requireContext(), CalendarActivity.class);
        }
    }

    private final int getHostType() {
        Bundle arguments = getArguments();
        // Missing arguments give 0, the same value openCalendarScreen treats as the general case.
        return arguments != null ? arguments.getInt("DRAWER_HOST_TYPE") : 0;
    }

    @Override
    protected boolean isScheduleCategoryMenuEnabled() {
        return false;
    }

    @Override
    protected String getPageName() {
        return "cn.cynevik.calendar.android.calendar.activity.WeekSchedulesActivity";
    }

    @Override
    protected String getEventTitle() {
        return "WeekSchedulesDrawer";
    }

    @Override
    protected String getDrawerTitle() {
        return "日历";
    }
}
