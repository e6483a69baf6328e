/*
 * Shows an endless, swipeable run of weeks; each page holds a WeekView day strip above a regular
 * and a compact schedule view, only one of which is visible per viewMode. A page's week is found
 * by adding (position - currentPosition) weeks to currentWeekDate, and setPrimaryItem moves that
 * anchor to the new primary page. Live pages are kept in pageViews by position so setViewMode,
 * getWeekView and getSelectedDay can reach their views. A Lottie down arrow on each page is shown
 * or hidden from scroll and layout events. Schedule taps go to onScheduleClick and day taps to the
 * optional OnDayClickListener.
 */
package adapter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.calendar.view.ScrollViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.wm.calendar.view.SchedulesCompactView;
import com.wm.calendar.view.SchedulesView;
import com.wm.calendar.view.WeekView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Map;

import kotlin.Unit;

import app.calendar2.CalendarDate;
import app.calendar2.DayState;
import app.calendar2.Scheme;
import app.calendar2.WeekDays;
import app.view.util.TextViewExtKt;
import app.util.CalendarUtils;

import kotlin.jvm.functions.Function1;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class WeekPagerAdapter extends PagerAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Set once at construction; buildWeek uses it both to pick the flagged day and to set each
     * day's selected state.
     */
    private final CalendarDate todayDate;
    /**
     * Passed to every page's WeekView through setSelectedDay; resetToToday replaces it with the
     * current time.
     */
    private long startMillis;
    /**
     * Week shown at currentPosition; paired with currentPosition, and setPrimaryItem moves both
     * together.
     */
    private CalendarDate currentWeekDate;
    private int currentPosition;
    /**
     * Starts as the day of startMillis; getSelectedDay overwrites it with the current page's day,
     * or null when that page is not live.
     */
    private CalendarDate selectedDate;
    /**
     * Views of pages between instantiateItem and destroyItem, keyed by pager position.
     */
    private ArrayMap<Integer, PageViews> pageViews;
    private boolean showBookInfos;
    private boolean showReminderInfo;
    private boolean showPlanInfo;
    /**
     * Chooses which schedule view is visible; setViewMode applies a change to live pages without
     * rebuilding them.
     */
    private ViewMode viewMode;
    private final Function1<Scheme, Unit> onScheduleClick;
    /**
     * Optional; while null, day taps are dropped in dispatchDayClick.
     */
    private OnDayClickListener listener;

    public enum ViewMode {
        REGULAR(0), COMPACT(1);

        private static final EnumEntries<ViewMode> lookup = EnumEntriesKt.enumEntries(values());
        public static final Companion Companion = new Companion(null);

        private final int code;

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final ViewMode fromCode(int code) {
                // Only code 1 gives COMPACT; 0, 2, -1 and any other value all give REGULAR.
                if (code == ViewMode.COMPACT.getCode()) {
                    return ViewMode.COMPACT;
                }
                return ViewMode.REGULAR;
            }
        }

        ViewMode(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }

        public static final ViewMode fromCode(int code) {
            return Companion.fromCode(code);
        }
    }

    /**
     * Keeps a page's three views so mode changes and getWeekView need no view lookups.
     */
    private static final class PageViews {
        private final WeekView weekView;
        private final SchedulesView schedulesView;
        private final SchedulesCompactView compactView;

        public PageViews(WeekView weekView, SchedulesView schedulesView, SchedulesCompactView schedulesCompactView) {
            Intrinsics.checkNotNullParameter(weekView, "weekView");
            Intrinsics.checkNotNullParameter(schedulesView, "schedulesView");
            Intrinsics.checkNotNullParameter(schedulesCompactView, "schedulesCompactView");
            this.weekView = weekView;
            this.schedulesView = schedulesView;
            this.compactView = schedulesCompactView;
        }

        public final SchedulesCompactView getCompactView() {
            return this.compactView;
        }

        public final SchedulesView getSchedulesView() {
            return this.schedulesView;
        }

        public final WeekView getWeekView() {
            return this.weekView;
        }
    }

    public interface OnDayClickListener {
        void onDaySelected(int position, DayState dayState);
    }

    public WeekPagerAdapter(Context context, long startMillis, ViewMode type, boolean showBookInfos, boolean showReminderInfo, boolean showPlanInfo, Function1<? super Scheme, Unit> onScheduleClick) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(onScheduleClick, "onScheduleClick");
        this.context = context;
        this.startMillis = startMillis;
        this.showBookInfos = showBookInfos;
        this.showReminderInfo = showReminderInfo;
        this.showPlanInfo = showPlanInfo;
        this.onScheduleClick = (Function1<Scheme, Unit>) onScheduleClick;
        this.pageViews = new ArrayMap<>();
        this.inflater = LayoutInflater.from(context);
        this.viewMode = type;
        this.todayDate = new CalendarDate();
        this.currentWeekDate = new CalendarDate();
        // start in the middle of the virtually endless page range
        this.currentPosition = Integer.MAX_VALUE >> 1;
        // Calendar.MONTH is zero-based, hence the +1. The week anchor and the selected date both
        // start on the day of startMillis.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.startMillis);
        CalendarDate weekDate = this.currentWeekDate;
        weekDate.year = calendar.get(Calendar.YEAR);
        weekDate.month = calendar.get(Calendar.MONTH) + 1;
        weekDate.day = calendar.get(Calendar.DAY_OF_MONTH);
        CalendarDate selected = new CalendarDate();
        selected.year = calendar.get(Calendar.YEAR);
        selected.month = calendar.get(Calendar.MONTH) + 1;
        selected.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.selectedDate = selected;
    }

    public final CalendarDate getCurrentWeekDate() {
        return this.currentWeekDate;
    }

    public final WeekView getWeekView(int position) {
        // Null when the page at that position has not been created or has been destroyed.
        PageViews pageViews = (PageViews) this.pageViews.get(Integer.valueOf(position));
        if (pageViews != null) {
            return pageViews.getWeekView();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages with the anchor at 1073741823 leave about a billion weeks on
        // each side.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View p0, Object p1) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        Intrinsics.checkNotNullParameter(p1, "p1");
        // instantiateItem returns the inflated root view as the page key, so a page matches only
        // its own view.
        return Intrinsics.areEqual(p0, p1);
    }

    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        // Every notifyDataSetChanged destroys and re-creates all live pages, which is how
        // resetToToday and setDisplayOptions take effect.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        // The down arrow's animation is cancelled before the page is removed; the cast needs
        // R.id.down_nav in the layout to be a LottieAnimationView.
        View view = (View) object;
        ((LottieAnimationView) view.findViewById(R.id.down_nav)).cancelAnimation();
        container.removeView(view);
        // Dropping the entry keeps getWeekView, getSelectedDay and setViewMode from reaching a
        // destroyed page.
        this.pageViews.remove(Integer.valueOf(position));
    }

    public final void resetToToday() {
        // currentPosition stays where it is, so after the rebuild the current page shows the reset
        // week and its neighbours are offset from it.
        this.startMillis = System.currentTimeMillis();
        this.currentWeekDate = new CalendarDate();
        this.selectedDate = new CalendarDate();
        notifyDataSetChanged();
    }

    private final WeekDays buildWeek(int position) {
        // For example, position = currentPosition + 1 gives offset 1 and the week after
        // currentWeekDate.
        int offset = position - this.currentPosition;
        CalendarDate calendarDateAddWeeks = this.currentWeekDate.addWeeks(offset);
        WeekDays week = CalendarUtils.weekOf(calendarDateAddWeeks);
        DayState[] days = week.days;
        Intrinsics.checkNotNullExpressionValue(days, "days");
        // the first day matching the selected date or today is marked, else the first day of the week
        DayState match = null;
        for (DayState dayState : days) {
            // Whichever of the selected date or today comes first in the week's day order gets the
            // flag.
            if (dayState.getDate().equalsDate(this.selectedDate) || dayState.getDate().equalsDate(this.todayDate)) {
                match = dayState;
                break;
            }
        }
        if (match != null) {
            match.setToday(true);
        } else {
            // With neither date in the week, the first day is flagged, so each built week has
            // exactly one flagged day.
            week.days[0].setToday(true);
        }
        DayState[] days2 = week.days;
        Intrinsics.checkNotNullExpressionValue(days2, "days");
        // The selected state follows todayDate only, so on any week without today no day is marked
        // selected.
        for (DayState dayState2 : days2) {
            dayState2.setSelected(dayState2.getDate().equalsDate(this.todayDate));
        }
        Intrinsics.checkNotNull(week);
        return week;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        // attachToRoot is false because addView is called after the page is registered in
        // pageViews.
        View page = this.inflater.inflate(R.layout.adapter_week_schedule_page_layout, container, false);
        SchedulesView schedule = (SchedulesView) page.findViewById(R.id.schedule);
        SchedulesCompactView scheduleCompact = (SchedulesCompactView) page.findViewById(R.id.schedule_compact);
        WeekView weekView = (WeekView) page.findViewById(R.id.week_view);
        ScrollViewCompat scrollView = (ScrollViewCompat) page.findViewById(R.id.scrollView);
        // Sets the starting visibility the same way setViewMode does for pages that already exist.
        switch (this.viewMode) {
            case REGULAR:
                schedule.setVisibility(View.VISIBLE);
                scheduleCompact.setVisibility(View.GONE);
                break;
            case COMPACT:
                schedule.setVisibility(View.GONE);
                scheduleCompact.setVisibility(View.VISIBLE);
                break;
        }
        LottieAnimationView downNav = (LottieAnimationView) page.findViewById(R.id.down_nav);
        // The regular view's own callback shows or hides the arrow directly.
        schedule.setCallback(visible -> toggleDownNav(visible, downNav));
        schedule.setOnScheduleClickListener(scheme -> dispatchScheduleClick(this, scheme));
        scheduleCompact.setOnItemClickListener(scheme -> onCompactItemClick(this, scheme));
        // After each layout pass the compact arrow is refreshed; onCompactLayout ignores the call
        // in REGULAR mode.
        scrollView.setOnLayoutCompleteListener(() -> onCompactLayout(this, downNav, scheduleCompact, scrollView, page));
        scrollView.setOnScrollChangeListenerCompat((view, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onPageScrollChanged(downNav, schedule, scheduleCompact, scrollView, this, view, scrollX, scrollY, oldScrollX, oldScrollY));
        // One WeekDays instance is shared by the schedule views and the day strip, so all three
        // show the same days and flags.
        WeekDays week = buildWeek(position);
        schedule.setDrawBookInfos(this.showBookInfos);
        schedule.setDrawReminderInfo(this.showReminderInfo);
        schedule.setDrawPlanInfo(this.showPlanInfo);
        schedule.setWeek(week);
        scheduleCompact.setDrawBookInfo(this.showBookInfos);
        scheduleCompact.setDrawReminderInfo(this.showReminderInfo);
        scheduleCompact.setDrawPlanInfo(this.showPlanInfo);
        scheduleCompact.setWeek(week);
        weekView.setWeek(week);
        // Every page receives the same startMillis, whatever week it shows.
        weekView.setSelectedDay(this.startMillis);
        // The page position is captured so the listener learns which page the tapped day belongs
        // to.
        weekView.setOnWeekSelectedListener(dayState -> dispatchDayClick(position, this, dayState));
        Intrinsics.checkNotNull(weekView);
        Intrinsics.checkNotNull(schedule);
        Intrinsics.checkNotNull(scheduleCompact);
        this.pageViews.put(Integer.valueOf(position), new PageViews(weekView, schedule, scheduleCompact));
        container.addView(page);
        Intrinsics.checkNotNull(page);
        return page;
    }

    private static final void onPageScrollChanged(LottieAnimationView downNav, SchedulesView schedule, SchedulesCompactView scheduleCompact, ScrollViewCompat scrollView, WeekPagerAdapter this$0, View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // In COMPACT mode the check is for content below the visible bottom edge; for example,
        // height 800 with scrollY 200 asks about content below 1000.
        switch (this$0.viewMode) {
            case REGULAR:
                Intrinsics.checkNotNull(downNav);
                this$0.updateRegularNav(downNav, schedule.hasHiddenContent(), scrollY);
                break;
            case COMPACT:
                Intrinsics.checkNotNull(downNav);
                this$0.updateCompactNav(downNav, scheduleCompact.hasContentBelow(scrollView.getHeight() + scrollY));
                break;
            default:
                break;
        }
    }

    private static final void dispatchScheduleClick(WeekPagerAdapter this$0, Scheme schedule) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function1<Scheme, Unit> function1 = this$0.onScheduleClick;
        // A null scheme throws here instead of reaching onScheduleClick.
        Intrinsics.checkNotNull(schedule);
        function1.invoke(schedule);
    }

    private static final void dispatchDayClick(int position, WeekPagerAdapter this$0, DayState dayState) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Null days are ignored, and nothing happens while no listener is set.
        if (dayState != null) {
            OnDayClickListener onDayClickListener = this$0.listener;
            if (onDayClickListener != null) {
                onDayClickListener.onDaySelected(position, dayState);
            }
        }
    }

    private static final void toggleDownNav(boolean visible, LottieAnimationView lottieAnimationView) {
        if (visible) {
            Intrinsics.checkNotNull(lottieAnimationView);
            TextViewExtKt.show(lottieAnimationView);
        } else {
            Intrinsics.checkNotNull(lottieAnimationView);
            TextViewExtKt.hide(lottieAnimationView);
        }
    }

    private static final void onCompactItemClick(WeekPagerAdapter this$0, Scheme schedule) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The compact view's tapped item goes to the same onScheduleClick function as the regular
        // view's.
        Intrinsics.checkNotNullParameter(schedule, "it");
        this$0.onScheduleClick.invoke(schedule);
    }

    /**
     * Sets the compact arrow each time layout is done, for the scroll view's current offset. In
     * REGULAR mode the SchedulesView callback drives the arrow instead.
     */
    private static final void onCompactLayout(WeekPagerAdapter this$0, LottieAnimationView lottieAnimationView, SchedulesCompactView schedulesCompactView, ScrollViewCompat scrollViewCompat, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.viewMode != ViewMode.COMPACT) {
            return;
        }
        Intrinsics.checkNotNull(lottieAnimationView);
        this$0.updateCompactNav(lottieAnimationView, schedulesCompactView.hasContentBelow(scrollViewCompat.getHeight() + scrollViewCompat.getScrollY()));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        super.setPrimaryItem(container, position, object);
        // Same anchor shift as buildWeek uses; a repeat call at the same position gives offset 0
        // and keeps the week.
        int offset = position - this.currentPosition;
        CalendarDate calendarDateAddWeeks = this.currentWeekDate.addWeeks(offset);
        Intrinsics.checkNotNullExpressionValue(calendarDateAddWeeks, "modifyWeek(...)");
        this.currentWeekDate = calendarDateAddWeeks;
        this.currentPosition = position;
    }

    public final DayState getSelectedDay() {
        CalendarDate calendarDate;
        WeekView weekView;
        DayState day;
        WeekView currentWeekView;
        // Reads the day from the primary page's WeekView and stores its date in selectedDate, or
        // null when that page or day is missing, so pages built later flag that day.
        PageViews currentPage = this.pageViews.get(Integer.valueOf(this.currentPosition));
        if (currentPage == null || (currentWeekView = currentPage.getWeekView()) == null || (day = currentWeekView.getDay()) == null) {
            calendarDate = null;
        } else {
            calendarDate = day.getDate();
        }
        this.selectedDate = calendarDate;
        PageViews page = this.pageViews.get(Integer.valueOf(this.currentPosition));
        if (page != null && (weekView = page.getWeekView()) != null) {
            // Returns the DayState from the WeekView, not a copy of the stored date.
            return weekView.getDay();
        }
        return null;
    }

    public final void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public final void setViewMode(ViewMode value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.viewMode = value;
        // Only live pages are changed here; pages created later read viewMode in instantiateItem.
        // Arrow visibility is not recomputed.
        for (Map.Entry<Integer, PageViews> entry : this.pageViews.entrySet()) {
            switch (this.viewMode) {
                case REGULAR:
                    entry.getValue().getSchedulesView().setVisibility(View.VISIBLE);
                    entry.getValue().getCompactView().setVisibility(View.GONE);
                    break;
                case COMPACT:
                    entry.getValue().getSchedulesView().setVisibility(View.GONE);
                    entry.getValue().getCompactView().setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public final void setDisplayOptions(boolean showBooks, boolean showReminders, boolean showPlans) {
        this.showBookInfos = showBooks;
        this.showReminderInfo = showReminders;
        this.showPlanInfo = showPlans;
        // With getItemPosition returning POSITION_NONE this rebuilds every live page with the new
        // flags; the week anchor stays unchanged.
        super.notifyDataSetChanged();
    }

    /**
     * A false showDownNav leaves the arrow as it is; when true, the arrow is hidden once scrolled
     * (scrollY > 0) and shown at the top.
     */
    private final void updateRegularNav(LottieAnimationView downNav, boolean showDownNav, int scrollY) {
        if (showDownNav) {
            if (scrollY > 0) {
                TextViewExtKt.hide(downNav);
            } else {
                TextViewExtKt.show(downNav);
            }
        }
    }

    /**
     * In compact mode the arrow is visible exactly when content remains below.
     */
    private final void updateCompactNav(LottieAnimationView downNav, boolean showDownNav) {
        if (showDownNav) {
            TextViewExtKt.show(downNav);
        } else {
            TextViewExtKt.hide(downNav);
        }
    }
}
