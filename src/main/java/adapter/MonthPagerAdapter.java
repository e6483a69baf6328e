/*
 * Shows an endless, swipeable run of month calendars, one CalendarViewV2 page per pager position.
 * Each page's month is found from an anchor pair: currentMonthDate is the month at
 * currentPosition, and any other position adds the difference in months. setPrimaryItem moves that
 * anchor to each new primary page. Live pages are kept in two maps keyed by position, filled in
 * instantiateItem and emptied in destroyItem, so refreshSelections and setShowMarks reach only
 * pages that exist. Day taps from every page come back through onDaySelected and go to the
 * onDaySelect function.
 */
package adapter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.cynevik.android.R;

import com.wm.calendar.view.CalendarViewV2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.Unit;

import app.calendar2.CalendarDate;
import app.calendar2.DayState;
import app.calendar2.WeekDays;
import app.calendar2.WeekStart;
import app.util.CalendarUtils;

import kotlin.jvm.functions.Function1;

/**
 * The adapter registers itself as the day-select listener of each CalendarViewV2 it inflates, so a
 * tap on any page arrives in onDaySelected.
 */
public final class MonthPagerAdapter extends PagerAdapter implements CalendarViewV2.OnSelectDayListener {
    private final LayoutInflater inflater;
    /**
     * Month shown at currentPosition; buildWeeks and setPrimaryItem derive every other page's
     * month from it by adding (position - currentPosition) months.
     */
    private CalendarDate currentMonthDate;
    /**
     * Paired with currentMonthDate; setPrimaryItem changes both together so offsets stay relative
     * to the primary page.
     */
    private int currentPosition;
    /**
     * Page root views by pager position, holding only pages between instantiateItem and
     * destroyItem.
     */
    private final ArrayMap<Integer, View> pageViews;
    /**
     * Same keys as pageViews; getCalendarViews hands out this live map, and refreshSelections and
     * setShowMarks iterate it.
     */
    private final ArrayMap<Integer, CalendarViewV2> calendarViews;
    private int cellBgColor;
    private boolean showMarks;
    /**
     * buildWeeks compares each page's month date against this to choose which cell gets the today
     * flag.
     */
    private CalendarDate selectedDate;
    private final Function1<DayState, Unit> onDaySelect;

    public MonthPagerAdapter(Context context, CalendarDate currentCalendarDate, int cellBgColor, boolean showMarks, Function1<? super DayState, Unit> onDaySelect) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(currentCalendarDate, "currentCalendarDate");
        Intrinsics.checkNotNullParameter(onDaySelect, "onDaySelect");
        this.currentMonthDate = currentCalendarDate;
        this.cellBgColor = cellBgColor;
        this.showMarks = showMarks;
        this.onDaySelect = (Function1<DayState, Unit>) onDaySelect;
        this.pageViews = new ArrayMap<>();
        this.calendarViews = new ArrayMap<>();
        // start in the middle of the virtually endless page range
        this.currentPosition = Integer.MAX_VALUE >> 1;
        // The selection starts as a freshly constructed CalendarDate; nothing in this class
        // assigns it again.
        this.selectedDate = new CalendarDate();
        this.inflater = LayoutInflater.from(context);
    }

    public final ArrayMap<Integer, CalendarViewV2> getCalendarViews() {
        return this.calendarViews;
    }

    public final CalendarDate getCurrentMonth() {
        return this.currentMonthDate;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages with the anchor at 1073741823 leave about a billion months of
        // room on each side.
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
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all live pages, so
        // they are rebuilt from the current anchor month.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        container.removeView((View) object);
        // Both maps drop the position, so later refreshes and mark toggles skip the destroyed
        // page.
        this.calendarViews.remove(Integer.valueOf(position));
        View view = this.pageViews.remove(Integer.valueOf(position));
        if (view != null) {
            // The listener is cleared only when the root is a ViewGroup whose first child is the
            // CalendarViewV2; any other layout shape returns early with the listener left in
            // place.
            ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : null;
            if (group == null) {
                return;
            }
            View child = group.getChildAt(0);
            CalendarViewV2 calendarView = child instanceof CalendarViewV2 ? (CalendarViewV2) child : null;
            if (calendarView == null) {
                return;
            }
            calendarView.setOnSelectDayListener(null);
        }
    }

    /**
     * Builds the week rows for a position and also sets that month on the view, so callers get
     * both from one call.
     */
    private final WeekDays[] buildWeeks(int position, CalendarViewV2 calendarView) {
        // For example, with currentPosition 1073741823, position 1073741821 gives offset -2, two
        // months before currentMonthDate.
        int offset = position - this.currentPosition;
        CalendarDate monthDate = this.currentMonthDate.addMonths(offset);
        calendarView.setCurrentCalendarDate(monthDate);
        // Weeks start on Sunday; the two boolean flags are passed through to
        // CalendarUtils.buildWeeks as they stand.
        WeekDays[] weeks = CalendarUtils.buildWeeks(monthDate, WeekStart.Sunday, true, false);
        // mark the selected date in its month, else the first day of the month
        if (monthDate.equalsDate(this.selectedDate)) {
            Intrinsics.checkNotNull(weeks);
            for (WeekDays week : weeks) {
                DayState[] days = week.days;
                Intrinsics.checkNotNull(days);
                for (DayState dayState : days) {
                    if (dayState.getDate().equalsDate(this.selectedDate)) {
                        dayState.setToday(true);
                        // Returning at once means only the first matching cell in row order is
                        // flagged.
                        return weeks;
                    }
                }
            }
        } else {
            Intrinsics.checkNotNull(weeks);
            for (WeekDays week : weeks) {
                DayState[] days = week.days;
                Intrinsics.checkNotNull(days);
                for (DayState day : days) {
                    // The first cell in row order whose day number is 1 is flagged, and the search
                    // stops there.
                    if (day.getDate().getDay() == 1) {
                        day.setToday(true);
                        return weeks;
                    }
                }
            }
        }
        // Reached only when no cell matched, in which case no cell carries the today flag.
        return weeks;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        // attachToRoot is false because addView is called below, after the page is registered in
        // both maps.
        View page = this.inflater.inflate(R.layout.adapter_calendar_month_page_layout, container, false);
        CalendarViewV2 calendarView = (CalendarViewV2) page.findViewById(R.id.calendar);
        // A layout without R.id.calendar fails here, before any listener or map entry is set.
        Intrinsics.checkNotNull(calendarView);
        calendarView.setWeeks(buildWeeks(position, calendarView));
        calendarView.setCurrentCellBgColor(this.cellBgColor);
        calendarView.setOnSelectDayListener(this);
        calendarView.setShowAllSchedule(this.showMarks);
        this.pageViews.put(Integer.valueOf(position), page);
        this.calendarViews.put(Integer.valueOf(position), calendarView);
        container.addView(page);
        Intrinsics.checkNotNull(page);
        // This root is the key object that isViewFromObject and destroyItem receive back.
        return page;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resets the anchor month to a fresh CalendarDate while currentPosition stays put, so
        // after the rebuild the current position shows that date and neighbours are offset from
        // it.
        this.currentMonthDate = new CalendarDate();
        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        super.setPrimaryItem(container, position, object);
        // Moving from 1073741823 to 1073741824 gives offset 1, so the anchor advances one month; a
        // repeat call at the same position gives offset 0 and leaves the date as is.
        int offset = position - this.currentPosition;
        CalendarDate calendarDateAddMonths = this.currentMonthDate.addMonths(offset);
        Intrinsics.checkNotNullExpressionValue(calendarDateAddMonths, "modifyMonth(...)");
        this.currentMonthDate = calendarDateAddMonths;
        this.currentPosition = position;
    }

    @Override
    public void onDaySelected(DayState calendarCell) {
        // Null cells are dropped, so onDaySelect only ever receives a DayState.
        if (calendarCell != null) {
            this.onDaySelect.invoke(calendarCell);
        }
    }

    public final void refreshSelections() {
        for (Map.Entry<Integer, CalendarViewV2> entry : this.calendarViews.entrySet()) {
            // Row and column are read before setWeeks replaces the grid and are reapplied after,
            // so the same grid slot stays highlighted, not necessarily the same date.
            int selectedColIndex = entry.getValue().getSelectedColIndex();
            int selectedRowIndex = entry.getValue().getSelectedRowIndex();
            Integer key = entry.getKey();
            Intrinsics.checkNotNullExpressionValue(key, "<get-key>(...)");
            int page = key.intValue();
            CalendarViewV2 value = entry.getValue();
            Intrinsics.checkNotNullExpressionValue(value, "<get-value>(...)");
            WeekDays[] weeks = buildWeeks(page, value);
            entry.getValue().setWeeks(weeks);
            entry.getValue().selectCell(selectedRowIndex, selectedColIndex);
        }
    }

    /**
     * The field covers pages created later; the loop updates pages already live.
     */
    public final void setShowMarks(boolean show) {
        this.showMarks = show;
        for (Map.Entry<Integer, CalendarViewV2> entry : this.calendarViews.entrySet()) {
            entry.getValue().setShowAllSchedule(show);
        }
    }
}
