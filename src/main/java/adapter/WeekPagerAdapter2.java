/*
 * Pages through weeks in a ViewPager, one WeekView per page, over a fixed range of 1,000 positions
 * that opens in the middle. Each week is derived from currentWeekDate, the date that belongs to
 * currentPosition. A page's week is that date shifted by the page's distance from currentPosition,
 * and setPrimaryItem moves both together as the user swipes. Live pages are tracked in weekViews
 * by position: instantiateItem adds them and destroyItem drops them, so selectDate and
 * setScheduleSource can update shown pages in place. Days with events from the AgendaIndex are
 * marked selectable.
 */
package adapter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import agenda2.AgendaEvent;
import agenda2.AgendaIndex;

import app.calendar2.CalendarDate;
import app.calendar2.DayState;
import app.calendar2.WeekDays;

import app.util.DateUtils;

import app.util.CalendarUtils;

import cn.cynevik.android.R;

import com.wm.calendar.view.WeekView;

import java.util.Calendar;
import java.util.List;

public final class WeekPagerAdapter2 extends PagerAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final WeekView.OnWeekSelectedListener onDayClick;
    private final int pageCount;
    /**
     * Starting at 500 leaves 500 weeks, about nine and a half years, of swiping in either
     * direction.
     */
    private final int initialPosition;

    /**
     * Always the date shown at currentPosition; createWeek, both position lookups and
     * setPrimaryItem read it together with currentPosition, so the two must change together.
     */
    private CalendarDate currentWeekDate;
    private CalendarDate selectedDay;
    /**
     * Holds only pages the pager has instantiated and not yet destroyed, keyed by pager position.
     */
    private ArrayMap<Integer, WeekView> weekViews = new ArrayMap<>();
    private int currentPosition;

    /**
     * Captured once at construction and never updated afterwards.
     */
    private final CalendarDate todayDate;
    /**
     * Scratch Calendar shared by getPositionForTime, computePositionForTime and selectDate; each
     * call overwrites its fields.
     */
    private final Calendar calendar;

    private AgendaIndex scheduleSource;

    public WeekPagerAdapter2(Context context, WeekView.OnWeekSelectedListener onDayClick) {
        this.pageCount = 1_000;
        this.initialPosition = pageCount / 2;

        this.currentWeekDate = new CalendarDate();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.onDayClick = onDayClick;

        this.currentPosition = pageCount / 2;
        this.todayDate = new CalendarDate();
        this.calendar = Calendar.getInstance();
    }

    private WeekDays createWeek(int position) {
        // Example: with currentPosition 500, page 502 shows the week two weeks after
        // currentWeekDate and page 499 the week before it.
        int offset = position - currentPosition;
        WeekDays week = CalendarUtils.weekOf(currentWeekDate.addWeeks(offset));
        boolean hasHighlightedDay = false;
        // Highlight the selected day (or today when nothing is selected), else the first day of the week
        CalendarDate targetDate = selectedDay == null ? todayDate : selectedDay;
        for (DayState day : week.days) {
            if (day.getDate().equalsDate(targetDate)) {
                day.setToday(true);
                hasHighlightedDay = true;
                break;
            }
        }
        // Falls back to the week's first day, so a built week always has a day flagged through
        // setToday.
        if (!hasHighlightedDay) {
            week.days[0].setToday(true);
        }
        for (DayState day : week.days) {
            // A day is marked selectable only when the schedule source returns a non-empty event
            // list for its date string; a null source or a null list counts as zero events.
            day.setSelected(day.getDate().equalsDate(todayDate));
            List<AgendaEvent> eventList = scheduleSource == null ? null : scheduleSource.getEventsOn(day.getDate().toString());
            int size = eventList == null ? 0 : eventList.size();
            day.setSelectable(size > 0);
        }
        return week;
    }

    private void refreshWeekMarks() {
        // Only the page at currentPosition is re-marked; other live pages keep their marks until
        // they are rebuilt.
        WeekView weekView = weekViews.get(currentPosition);
        if (weekView != null) {
            WeekDays week = weekView.getWeek();
            DayState[] days = week == null ? null : week.days;
            if (days != null) {
                for (DayState day : days) {
                    List<AgendaEvent> eventOfDay = scheduleSource == null ? null : scheduleSource.getEventsOn(day.getDate().toString());
                    int size = eventOfDay == null ? 0 : eventOfDay.size();
                    day.setSelectable(size > 0);
                }
            }
            // postInvalidate queues a redraw and may be called off the UI thread.
            weekView.postInvalidate();
        }
    }

    /**
     * Locates time only relative to the current week: a time before its first day gives the
     * previous page and a time after its last day gives the next, so the answer is never more than
     * one page from currentPosition.
     */
    public int getPositionForTime(long time) {
        calendar.set(currentWeekDate.year, currentWeekDate.month - 1, currentWeekDate.day);
        // Calendar numbers Sunday as 1, so this steps back to the Sunday of the week; a Wednesday
        // (4) moves back 3 days.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        DateUtils.setToStartOfDay(calendar);
        if (time < calendar.getTimeInMillis()) {
            return currentPosition - 1;
        }

        // Sunday plus 6 days is the Saturday that ends the week.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        DateUtils.setToEndOfDay(calendar);
        if (time > calendar.getTimeInMillis()) {
            return currentPosition + 1;
        }
        return currentPosition;
    }

    /**
     * Unlike getPositionForTime, this walks any number of weeks, so the returned page may lie far
     * from currentPosition.
     */
    public int computePositionForTime(long time) {
        Calendar c = calendar;
        c.set(currentWeekDate.year, currentWeekDate.month - 1, currentWeekDate.day);
        // Only the sign of dayDiff is used; it chooses whether the search walks forward or
        // backward.
        int dayDiff = DateUtils.dayDiff(time, c.getTimeInMillis());
        int offset = 0;
        // Step week by week towards the given time until its week is reached
        while (true) {
            // On later passes c sits on a Saturday shifted by a week, and this realigns it to that
            // week's Sunday (Saturday is 7, so 1 - 7 = -6 days).
            c.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
            DateUtils.setToStartOfDay(c);
            long begin = c.getTimeInMillis();
            c.add(Calendar.DAY_OF_MONTH, 6);
            DateUtils.setToEndOfDay(c);
            long end = c.getTimeInMillis();
            boolean find = begin <= time && time <= end;
            if (find) {
                return currentPosition + offset;
            }

            if (dayDiff > 0) {
                // Adding one WEEK_OF_MONTH moves the date by seven days.
                c.add(Calendar.WEEK_OF_MONTH, 1);
                offset++;
            } else {
                c.add(Calendar.WEEK_OF_MONTH, -1);
                offset--;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the map entry stops weekViews from holding views the pager has discarded.
        container.removeView((View) object);
        weekViews.remove(position);
    }

    /**
     * Sets both the week anchor and the selected day to the given date without moving
     * currentPosition or touching live pages. Pages built afterwards show the new week, as do all
     * pages once notifyDataSetChanged rebuilds them through getItemPosition.
     */
    public void setCurrentDate(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        // Calendar months are zero-based while CalendarDate uses 1 to 12, hence the +1.
        currentWeekDate = new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        selectedDay = new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Records the selected day, then moves the setToday flag onto that day on the current page and
     * on its two neighbours. A page whose week doesn't contain the day is left unchanged.
     */
    public void selectDate(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        selectedDay = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        WeekView weekView = weekViews.get(currentPosition);
        if (weekView != null) {
            DayState day = null;
            for (DayState state : weekView.getWeek().days) {
                if (state.getDate().equalsDate(selectedDay)) {
                    day = state;
                    break;
                }
            }
            if (day != null) {
                for (DayState state : weekView.getWeek().days) {
                    state.setToday(state.getDate().equalsDate(selectedDay));
                }
                weekView.refresh();
            }
        }

        WeekView weekView1 = weekViews.get(currentPosition - 1);
        if (weekView1 != null) {
            DayState day = null;
            for (DayState state : weekView1.getWeek().days) {
                if (state.getDate().equalsDate(selectedDay)) {
                    day = state;
                    break;
                }
            }
            if (day != null) {
                for (DayState state : weekView1.getWeek().days) {
                    state.setToday(state.getDate().equalsDate(selectedDay));
                }
                weekView1.refresh();
            }
        }

        WeekView weekView2 = weekViews.get(currentPosition + 1);
        if (weekView2 != null) {
            DayState day = null;
            for (DayState state : weekView2.getWeek().days) {
                if (state.getDate().equalsDate(selectedDay)) {
                    day = state;
                    break;
                }
            }
            if (day != null) {
                for (DayState state : weekView2.getWeek().days) {
                    state.setToday(state.getDate().equalsDate(selectedDay));
                }
                weekView2.refresh();
            }
        }
    }

    public void setScheduleSource(AgendaIndex wrapper) {
        // The current page is re-marked at once; other pages pick up the new source when they are
        // rebuilt.
        scheduleSource = wrapper;
        refreshWeekMarks();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added by hand, so the page view itself is the
        // object returned, which isViewFromObject matches.
        View view = inflater.inflate(R.layout.adapter_today_schedules_week_page, container, false);
        WeekView weekView = view.findViewById(R.id.week_view);
        weekView.setWeek(createWeek(position));
        weekView.setOnWeekSelectedListener(onDayClick);
        // Registered before returning, so selectDate, setScheduleSource and getDayAt can reach
        // this page right away.
        weekViews.put(position, weekView);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        int offset = position - currentPosition;
        currentWeekDate = currentWeekDate.addWeeks(offset);
        currentPosition = position;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Null when the page at that position is not currently instantiated.
     */
    public DayState getDayAt(int position) {
        WeekView weekView = weekViews.get(position);
        return weekView == null ? null : weekView.getDay();
    }

    public int getInitialPosition() {
        return initialPosition;
    }
}
