/*
 * Feeds a ViewPager with an effectively endless run of calendar pages, each showing either a month
 * grid or a single week depending on viewMode. Every page is an offset from currentPosition: page
 * p shows selectedDate shifted by p - currentPosition months or weeks. setPrimaryItem therefore
 * moves selectedDate and currentPosition together. instantiateItem inflates a calendar view and
 * its top-row view, applies the stored theme and text options, and keeps both in position-keyed
 * maps until destroyItem drops them. Selection, theme, settings and mode changes rebuild every
 * live page through loadWeeks and updateAllViews, and years not yet loaded are reported to the
 * RangeChangeListener.
 */
package app.calendar.pager;

import cn.cynevik.android.R;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.wm.calendar.view.CalendarParasiteView;
import com.wm.calendar.view.CalendarView;

import java.util.Map;

import app.calendar2.CalendarDate;
import app.calendar2.CalendarManager;
import app.calendar2.CalendarMode;
import app.calendar2.CalendarTheme;
import app.calendar2.DayState;
import app.calendar2.WeekDays;
import app.calendar2.WeekStart;

import app.util.CalendarUtils;
import calendarutil.DayType;

import provider.CalendarProvider;
import provider.DefaultCalendarProvider;


public class CalendarPagerAdapter extends PagerAdapter {
  /**
   * Live calendar views keyed by pager position, added in instantiateItem and removed in
   * destroyItem; every bulk update walks only these entries.
   */
  private ArrayMap<Integer, CalendarView> calendarViews;
  private CalendarMode viewMode = CalendarMode.MONTH;
  /**
   * Position of the page that shows selectedDate itself; starting at mid-range lets the user swipe
   * about a billion pages in either direction.
   */
  private int currentPosition = Integer.MAX_VALUE / 2;
  /**
   * Row holding the page's date in the weeks generateWeeks built last; loadWeeks and
   * computeSelectedPosition read it straight after that call, so it belongs to the page just
   * generated.
   */
  private int pageSelectRow;
  /**
   * Row of the selected day within the current page's weeks, refreshed from the view on page
   * change and mode change.
   */
  private int selectedRow;
  /**
   * Row handed to views as the week shown in week mode; on a month page it becomes that page's
   * last row index.
   */
  private int weekModeRowIndex;
  private CalendarDate selectedDate = new CalendarDate();
  private CalendarDate today = new CalendarDate();
  private Context context;
  private final LayoutInflater inflater;
  private ArrayMap<Integer, CalendarParasiteView> parasiteViews;
  /**
   * Only compared against in generateMonthWeeks; scrollToDate re-centres it on currentPosition.
   */
  private int centerPosition = (Integer.MAX_VALUE / 2);
  private RangeChangeListener rangeListener;
  private CalendarRenderer renderer;
  private CalendarTheme themeColors;
  //if calendarView in this page is expanded, used for measure height in init
  private boolean initFullHeight;

  /**
   * scrollToPrevious 页面用在生成上一页时
   */
  private int pageDirection;//-1表示上一页  1表示下一页

  /**
   * Column of the selected day; -1 until a selection has been recorded.
   */
  private int selectedCol = -1;
  private float alpha = 1f;
  /**
   * One drawable shared as background by every top-row view, so applyTheme recolours all of them
   * by setting a single paint colour.
   */
  private ShapeDrawable topRowBackground = new ShapeDrawable(new RectShape());
  private boolean showShadow = false;

  private boolean showMainText = true;
  private boolean showSecondText = true;
  private boolean showBookInfo = true;
  /**
   * Row given to newly built week-mode pages as the week to show.
   */
  private int highlightRow;

  /**
   * Chains to the provider constructor with a DefaultCalendarProvider, then overrides the start
   * position and the initial-height flag.
   */
  public CalendarPagerAdapter(Context context, int currentPosition, boolean initFullHeight) {
    this(context, new DefaultCalendarProvider(context));
    this.currentPosition = currentPosition;
    this.initFullHeight = initFullHeight;
  }

  public CalendarPagerAdapter(Context context, CalendarProvider styleSource) {
    calendarViews = new ArrayMap<>();
    parasiteViews = new ArrayMap<>();
    this.context = context;
    inflater = LayoutInflater.from(context);
    renderer = new CalendarRenderer(styleSource);
  }

  /**
   * Linear scan that returns the index of the first week containing date, or -1; for example, a
   * date in the third row of a month grid yields 2.
   */
  private int findWeekIndex(CalendarDate date, WeekDays[] weeks) {
    for (int i = 0; i < weeks.length; i++) {
      WeekDays monthDays = weeks[i];
      DayState[] days = monthDays.days;
      for (int dayIndex = 0; dayIndex < days.length; dayIndex++) {
        DayState day = days[dayIndex];
        if (day.getDate().equalsDate(date)) {
          return i;
        }
      }
    }

    return -1;
  }

  public CalendarMode getViewMode() {
    return viewMode;
  }

  // only for month mode
  private WeekDays[] generateMonthWeeks(int position) {
    // Month offset equals page distance: position currentPosition + 2 shows the month two after
    // selectedDate.
    CalendarDate monthDate = selectedDate.addMonths(position - currentPosition);

    // When that year's data is not loaded, the listener is asked for just that one year.
    if (!isInRange(monthDate.year)) {
      if (rangeListener != null) {
        if (position - centerPosition > 0) {
          rangeListener.onRangeChanged(monthDate.year, monthDate.year);
        } else {
          rangeListener.onRangeChanged(monthDate.year, monthDate.year);
        }
      }
    }

    // Month grids start weeks on Sunday.
    return CalendarUtils.buildWeeks(monthDate, WeekStart.Sunday, true, false);
  }

  private boolean isInRange(int year) {
    return CalendarUtils.isYearLoaded(year);
  }

  /**
   * Week pages: the current page uses selectedDate itself, and the other pages step whole weeks
   * from selectedDate.
   */
  private WeekDays[] generateWeeks(int position) {
    // One page step is one week, so deltaRow = 3 shows the week three weeks after selectedDate.
    int deltaRow = position - currentPosition;

    CalendarDate weekDate;
    if (deltaRow == 0) {
      weekDate = selectedDate.addWeeks(deltaRow);
    } else {
      weekDate = selectedDate.addWeeks(deltaRow);
    }

    if (!isInRange(weekDate.year)) {
      if (rangeListener != null) {
        if (deltaRow > 0) {
          // Requests four years in the direction of travel: for year Y, forward asks for Y to Y+3
          // and backward asks for Y-3 to Y.
          rangeListener.onRangeChanged(weekDate.year, weekDate.year + 3);
        } else {
          rangeListener.onRangeChanged(weekDate.year - 3, weekDate.year);
        }
      }
    }

    pageSelectRow = selectedRow;

    Log.d("generateWeeksForWeek", "deltaRow = " + deltaRow);
    Log.d("generateWeeksForWeek", "weekModeShowInRowIndex = " + weekModeRowIndex);
    Log.d("generateWeeksForWeek", "calendarPageSelectRow = " + pageSelectRow);
    Log.d("generateWeeksForWeek", "curr = " + selectedDate);
    Log.d("generateWeeksForWeek", "other = " + weekDate);

    // pageSelectRow is then replaced by the row holding weekDate (or -1), overwriting the value
    // copied from selectedRow above.
    WeekDays[] days = CalendarUtils.buildWeeks(weekDate, WeekStart.Sunday, false, !weekDate.equalsDate(today));
    pageSelectRow = findWeekIndex(weekDate, days);
    return days;
  }

  /**
   * Keeps the current page, re-centres centerPosition on it and highlights row 0; pageDirection is
   * 1 only for the duration of the rebuild.
   */
  public void scrollToDate(CalendarDate currentDate, int currentColumn) {
    highlightRow = 0;
    selectedCol = currentColumn;
    selectedDate = currentDate;
    centerPosition = currentPosition;
    pageDirection = 1;
    updateAllViews();
    pageDirection = 0;
  }

  /**
   * Needs the page before the current one to exist; the highlight moves to that page's last row,
   * and pageDirection is -1 only during the rebuild.
   */
  public void scrollToPrevious(CalendarDate lastDate, int currentColumn) {
    CalendarView calendarView = calendarViews.get(currentPosition - 1);
    if (calendarView == null) {
      return;
    }
    highlightRow =  calendarView.getRow() -1;
    selectedCol = currentColumn;
    selectedDate = lastDate;
    pageDirection = -1;
    updateAllViews();
    pageDirection = 0;
  }

  /**
   * Builds the weeks around date and records the row and column of the cell flagged selected (the
   * last match wins), then reloads every live page.
   */
  public void setSelectedDate(CalendarDate date,boolean monthMode) {
    selectedDate = date;
    WeekDays[] weeks = CalendarUtils.buildWeeks(date, WeekStart.Sunday, false, false);
    for (int j = 0; j < weeks.length; j++) {
      WeekDays week = weeks[j];
      DayState[] days = week.days;
      for (int k = 0; k < days.length; k++) {
        DayState dayState = days[k];
        if (dayState.isSelected()) {
          selectedRow = j;
          highlightRow = j;
          selectedCol = k;
        }
      }
    }
    // Week mode will show the last row of the grid just built.
    weekModeRowIndex = weeks.length - 1;
    for (Map.Entry<Integer, CalendarView> integerCalendarViewEntry : calendarViews.entrySet()) {
      Integer position = integerCalendarViewEntry.getKey();
      CalendarView calendarView = integerCalendarViewEntry.getValue();
      WeekDays[] days = loadWeeks(position, false);
      calendarView.setCalendarType(viewMode);
      calendarView.updateWeeks(days,monthMode);
      calendarView.setWeekModeShowInRowIndex(weekModeRowIndex);
      if(position != currentPosition){
        // Pages other than the current one select their day 1.
        calendarView.selectDayInMonth(1,false,false,2);
      }else {
        calendarView.selectDate(date,false,1);
      }
    }
  }

  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    super.setPrimaryItem(container, position, object);
    Log.d("setPrimaryItem", "currentPos = " + currentPosition);
    if (viewMode == CalendarMode.MONTH) {
      selectedDate = selectedDate.addMonths(position - currentPosition);
    } else {
      selectedDate = selectedDate.addWeeks(position - currentPosition);
    }
    currentPosition = position;
    CalendarView calendarView = calendarViews.get(position);
    if (calendarView == null) {
      return;
    }
    selectedRow = calendarView.getSelectedRowIndex();
    if (viewMode == CalendarMode.MONTH) {
      weekModeRowIndex = calendarView.getRow() - 1;
    }
  }

  @Override
  public int getCount() {
    // Combined with the mid-range start position, this makes the pager practically unbounded both
    // ways.
    return Integer.MAX_VALUE;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
    return view == o;
  }

  /**
   * Builds a page's weeks and marks one cell with setToday(true). With monthMode set (as from
   * instantiateItem), a week or month containing today marks today and returns at once. Otherwise
   * the current page marks the remembered selected cell. Other week pages mark column 0. Other
   * month pages mark the cell numbered 1 in the first row.
   */
  private WeekDays[] loadWeeks(Integer position, boolean monthMode) {
    WeekDays[] days;
    if (viewMode == CalendarMode.WEEK) {
      days = generateWeeks(position);
      if(monthMode){
        DayState[] weekDays = days[pageSelectRow].days;
        for (int dayIndex = 0; dayIndex < weekDays.length; dayIndex++) {
          DayState day = weekDays[dayIndex];
          if (day.getDate().equalsDate(today)) {
            day.setToday(true);
            return days;
          }
        }
      }
      if(position == currentPosition){
        days[pageSelectRow].days[selectedCol].setToday(true);
      }else if(position < currentPosition){
        days[pageSelectRow].days[0].setToday(true);
      }else{
        days[pageSelectRow].days[0].setToday(true);
      }
    } else {
      days = generateMonthWeeks(position);
      CalendarDate monthDate = selectedDate.addMonths(position - currentPosition);
      // In today's month, a cell is marked only when monthMode is set and the shifted date is
      // today itself; otherwise no cell is marked.
      if (monthDate.year == today.year && monthDate.month == today.month) {
        if(monthMode){
          if (monthDate.equalsDate(today)) {
            for (int row = 0; row < days.length; row++) {
              WeekDays week = days[row];
              DayState[] weekDays = week.days;
              for (int dayIndex = 0; dayIndex < weekDays.length; dayIndex++) {
                DayState day = weekDays[dayIndex];
                if (day.getDate().equalsDate(today)) {
                  day.setToday(true);
                  return days;
                }
              }
            }
          }
        }
      } else {
        if(position == currentPosition){
          // The remembered row and column come from another grid and may not fit this one, e.g.
          // row 5 on a five-row month, so they are checked first.
          if(selectedRow >= 0 && selectedRow < days.length && selectedCol >= 0 && selectedCol < days[selectedRow].days.length){
            days[selectedRow].days[selectedCol].setToday(true);
          }
        }else if (position < currentPosition) {
          // Looks only in the first row for the cell whose day number is 1.
          DayState[] weekDays = days[0].days;
          for (int dayIndex = 0; dayIndex < weekDays.length; dayIndex++) {
            DayState day = weekDays[dayIndex];
            if (day.getDate().day == 1) {
              day.setToday(true);
            }
          }
          return days;
        } else {
          DayState[] weekDays = days[0].days;
          for (int dayIndex = 0; dayIndex < weekDays.length; dayIndex++) {
            DayState day = weekDays[dayIndex];
            if (day.getDate().day == 1) {
              day.setToday(true);
            }
          }
        }
      }
    }

    return days;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    // Both map entries are dropped so bulk updates skip pages the pager has discarded.
    container.removeView((View) object);
    calendarViews.remove(position);
    parasiteViews.remove(position);
  }

  @NonNull @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // Builds the page from layout, sizes the top row from CalendarUtils, and applies the stored
    // theme when one has been set.
    FrameLayout root =
        (FrameLayout) inflater.inflate(R.layout.calendar_pager, container, false);
    CalendarView calendarView = root.findViewById(R.id.calendar);
    CalendarParasiteView parasiteView = root.findViewById(R.id.top_row);
    ViewGroup.LayoutParams params = parasiteView.getLayoutParams();
    FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) params;
    flParams.height = CalendarUtils.getTopRowHeight(parasiteView.getContext());
    calendarView.setCalendarType(viewMode);
    calendarView.setCalendarRender(renderer);
    calendarView.setParasite(parasiteView);
    parasiteView.setBackground(topRowBackground);
    if (themeColors != null) {
      calendarView.setBackgroundColor(themeColors.backgroundColor);
      calendarView.setMainTextNormalColor(themeColors.mainTextNormalColor);
      calendarView.setSecondTextNormalColor(themeColors.secondTextNormalColor);
      calendarView.setMainTextSelectColor(themeColors.mainTextSelectColor);
      calendarView.setSecondTextSelectColor(themeColors.secondTextSelectColor);
      calendarView.setMainTextCurrentColor(themeColors.mainTextCurrentColor);
      calendarView.setSecondTextCurrentColor(themeColors.secondTextCurrentColor);
      calendarView.setMainTextWeekendColor(themeColors.mainTextWeekendColor);
      calendarView.setSelectCellBgColor(themeColors.selectCellBgColor);
      calendarView.setBackgroundIsTransparent(themeColors.backgroundIsTransparent);
      calendarView.setCurrentCellBgColor(themeColors.currentCellBgColor);
      calendarView.setHasShadow(themeColors.hasShadow);
      //line
      calendarView.setLineColor(themeColors.lineColor);
      //FESTIVAL
      calendarView.setFestivalTextColor(themeColors.festivalTextColor);
      //book info
      calendarView.setBookInfoTextColor(themeColors.bookInfoTextColor);
      //SecondFestival
      calendarView.setSecondFestivalTextColor(themeColors.secondFestivalTextColor);
      //today
      calendarView.setSelectTodayCellBgColor(themeColors.selectTodayCellBgColor);
      calendarView.setSelectTodayTextColor(themeColors.selectTodayTextColor);
      calendarView.setSelectTodayLunarTextColor(themeColors.selectTodayLunarTextColor);
      //style
      calendarView.setCalendarStyle(themeColors.calendarStyle);
    }
    // New pages load with monthMode true, so today gets marked when it falls on them.
    WeekDays[] weekDays = loadWeeks(position, true);
    calendarView.setWeeks(weekDays, false);
    if (viewMode == CalendarMode.MONTH) {
      calendarView.setWeekModeShowInRowIndex(-1);
    } else {
      calendarView.setWeekModeShowInRowIndex(highlightRow);
    }
    calendarView.setDrawOptions(showMainText,showSecondText,showBookInfo);
    // A ratio of 1 starts the view fully expanded and 0 starts it collapsed.
    calendarView.setInitHeightRatio(initFullHeight ? 1f : 0);
    calendarView.setAlpha(alpha);
    container.addView(root);
    calendarViews.put(position, calendarView);
    parasiteViews.put(position, parasiteView);
    return root;
  }

  public CalendarView getCalendarView(int position) {
    return calendarViews.get(position);
  }

  public int getCurrentPosition() {
    return currentPosition;
  }

  /**
   * Stores the theme so pages built later receive it in instantiateItem, updates the live views,
   * then recolours the shared top-row drawable.
   */
  public void applyTheme(CalendarTheme colors) {
    this.themeColors = colors;
    for (CalendarView calendarView : calendarViews.values()) {
      calendarView.setBackgroundColor(colors.backgroundColor);
      calendarView.setMainTextNormalColor(colors.mainTextNormalColor);
      calendarView.setSecondTextNormalColor(colors.secondTextNormalColor);
      calendarView.setMainTextSelectColor(colors.mainTextSelectColor);
      calendarView.setSecondTextSelectColor(colors.secondTextSelectColor);
      calendarView.setMainTextCurrentColor(colors.mainTextCurrentColor);
      calendarView.setSecondTextCurrentColor(colors.secondTextCurrentColor);
      calendarView.setMainTextWeekendColor(colors.mainTextWeekendColor);
      calendarView.setSelectCellBgColor(colors.selectCellBgColor);
      calendarView.setBackgroundIsTransparent(colors.backgroundIsTransparent);
      calendarView.setCurrentCellBgColor(colors.currentCellBgColor);
      calendarView.setHasShadow(colors.hasShadow);
      //line
      calendarView.setLineColor(colors.lineColor);
      //FESTIVAL
      calendarView.setFestivalTextColor(colors.festivalTextColor);
      //book info
      calendarView.setBookInfoTextColor(colors.bookInfoTextColor);
      //SecondFestival
      calendarView.setSecondFestivalTextColor(colors.secondFestivalTextColor);
      //today
      calendarView.setSelectTodayCellBgColor(colors.selectTodayCellBgColor);
      calendarView.setSelectTodayTextColor(colors.selectTodayTextColor);
      calendarView.setSelectTodayLunarTextColor(colors.selectTodayLunarTextColor);
      //style
      calendarView.setCalendarStyle(colors.calendarStyle);
      calendarView.invalidate();
    }
    showShadow = colors.hasShadow;
    topRowBackground.getPaint().setColor(colors.backgroundColor);
  }

  /**
   * Stored as well so that later pages start with the same alpha.
   */
  public void setViewAlpha(float alpha) {
    this.alpha = alpha;
    for (CalendarView calendarView : calendarViews.values()) {
      calendarView.setAlpha(alpha);
    }
  }

  public void refreshViews() {
    for (CalendarView view : calendarViews.values()) {
      view.updateMainTextSize();
    }
  }

  public void setRangeListener(RangeChangeListener rangeListener) {
    this.rangeListener = rangeListener;
  }

  /**
   * Reselects today on every live page.
   */
  public void refreshSelection(boolean selectFirstDay) {
    setSelectedDate(today,selectFirstDay);
  }

  /**
   * Installs the manager in CalendarUtils before rebuilding, because week building goes through
   * CalendarUtils.
   */
  public void applySettings(CalendarManager calendarManager) {
    CalendarUtils.setManager(calendarManager);
    updateAllViews();
  }

  /**
   * For each live page, the old selection is mapped onto the new weeks using the view's previous
   * weeks. That is why getWeeks must be read before updateWeeks replaces them. When no cell
   * matches, the page falls back to selecting day 1.
   */
  private void updateAllViews() {
    for (Map.Entry<Integer, CalendarView> integerCalendarViewEntry : calendarViews.entrySet()) {
      Integer position = integerCalendarViewEntry.getKey();
      CalendarView calendarView = integerCalendarViewEntry.getValue();
      boolean monthMode = calendarView.isExpanded();
      WeekDays[] days = loadWeeks(position,false);
      calendarView.setCalendarType(viewMode);
      calendarView.setDrawOptions(showMainText,showSecondText,showBookInfo);
      Pair<Integer, Integer> pair =
          computeSelectedPosition(calendarView.getWeeks(), calendarView.getSelectedRowIndex(),
              calendarView.getSelectedColIndex(), days, position);
      int currRow = pair.first;
      int currCol = pair.second;
      calendarView.updateWeeks(days,monthMode);
      if (position == currentPosition) {
        highlightRow = currRow;
      }
      if (currCol != -1 && currRow != -1) {
        calendarView.selectAndInvalidate(currRow, currCol,false,2);
      } else {
        calendarView.selectDayInMonth(1,false,false,2);
      }
    }
  }

  /**
   * Month mode looks up the previously selected date in the new weeks and returns (-1, -1) when it
   * is absent or lands on a previous- or next-month cell. Week mode trusts pageSelectRow and keeps
   * the old column on the current page, or column 0 elsewhere.
   */
  private Pair<Integer, Integer> computeSelectedPosition(WeekDays[] preDate, int preRow, int preCol,
      WeekDays[] currentData, Integer currentPosition) {
    if (preDate == null || preDate.length == 0) {
      return new Pair<>(-1, -1);
    }
    // Rejects out-of-range old indices, e.g. preRow 6 in a six-row grid, before they are used to
    // index preDate.
    if (preRow > preDate.length - 1 || preCol > 6) {
      return new Pair<>(-1, -1);
    }
    if (viewMode == CalendarMode.MONTH) {
      DayState oldDay = preDate[preRow].days[preCol];
      for (int i = 0; i < currentData.length; i++) {
        DayState[] days = currentData[i].days;
        for (int j = 0; j < days.length; j++) {
          DayState newDay = days[j];
          if (oldDay.isSameDate(newDay)) {
            if(newDay.getConfig() == DayType.PAST_MONTH || newDay.getConfig()== DayType.NEXT_MONTH){
              return new Pair<>(-1, -1);
            }
            return new Pair<>(i, j);
          }
        }
      }
      return new Pair<>(-1, -1);
    } else {
      // week mode
      if (currentPosition == this.currentPosition) {
        return new Pair<>(pageSelectRow, preCol);
      } else {
        return new Pair<>(pageSelectRow, 0);
      }
    }
  }

  /**
   * Reads the current view's selection before the switch. Entering week mode anchors selectedDate
   * on the selected cell. Entering month mode with a previous-month cell selected in the first row
   * anchors on day 1 of that row instead, so the pages stay on the displayed month.
   */
  public void setViewMode(CalendarMode viewMode) {
    this.viewMode = viewMode;
    CalendarView calendarView = calendarViews.get(currentPosition);
    if (calendarView != null) {
      selectedRow = calendarView.getSelectedRowIndex();
      highlightRow = calendarView.getSelectedRowIndex();
      weekModeRowIndex = calendarView.getRow() - 1;
      selectedCol = calendarView.getCurrentShowColIndex();
      WeekDays[] preDate = calendarView.getWeeks();
      if (viewMode == CalendarMode.WEEK) {
        selectedDate = preDate[selectedRow].days[selectedCol].getDate();
      } else {
        if (highlightRow == 0 && preDate[0].days[selectedCol].getConfig() == DayType.PAST_MONTH) {
          for (int i = 0; i < preDate[0].days.length; i++) {
            DayState day = preDate[0].days[i];
            if (day.getDate().day == 1) {
              selectedDate = day.getDate();
              updateAllViews();
              return;
            }
          }
          // Without a day 1 in the first row, selectedDate stays as it was.
          updateAllViews();
          return;
        }
        selectedDate = preDate[selectedRow].days[selectedCol].getDate();
      }
    }
    updateAllViews();
  }

  public void setTextVisibility(boolean showMainText,boolean showSecondText,boolean showBookInfo){
    this.showMainText = showMainText;
    this.showSecondText = showSecondText;
    this.showBookInfo = showBookInfo;
    updateAllViews();
  }

  /**
   * Replaces today and shares the same object with CalendarUtils.today.
   */
  public void resetToday() {
    today = new CalendarDate();
    CalendarUtils.today = today;
  }

  public interface RangeChangeListener {
    void onRangeChanged(int start, int end);
  }

  public ArrayMap<Integer, CalendarView> getCalendarViews() {
    return calendarViews;
  }

  public ArrayMap<Integer, CalendarParasiteView> getParasiteViews() {
    return parasiteViews;
  }

  public CalendarParasiteView getParasiteView(int currentPosition) {
    return parasiteViews.get(currentPosition);
  }
}
