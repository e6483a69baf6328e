/*
 * Shows a pager of year pages and turns the user's choices into Paging events posted through
 * ResourceExtKt.postEvent. The start year and the forMonth flag come from saved state or, on a
 * fresh start, from the extras the Launcher writes. forMonth decides whether the adapter gets a
 * month-selected callback. The today button and the year label move the adapter to a year.
 * onActivityReenter stores a returning intent, and the exit shared-element callback consumes it to
 * map the returned month's cell as the transition target. Views are resolved lazily through the
 * finder classes on first access.
 */
package cn.cynevik.calendar.android.calendar.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import adapter.CalendarYearPagerAdapter;
import app.view.util.ResourceExtKt;
import app.events2.Paging;
import app.language.ThemeAttrs;
import ui.ActivityThemeHelper;
import app.util.AppUtils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.calendar.view.MonthItemView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import com.bigkoo.pickerview.TimePickerView;

public final class CalendarYearPagerActivity extends BaseActivity {

    /**
     * Single static entry point that starts this activity with the year, forMonth and tag extras.
     */
    public static final Launcher launcher = new Launcher(null);

      /**
       * Each lazy runs findViewById on its first getValue, so none may be read before the content
       * view exists.
       */
      private final Lazy todayView = LazyKt.lazy(new TodayViewFinder(this, R.id.tv_today));
      private final Lazy yearText = LazyKt.lazy(new YearViewFinder(this, R.id.tv_year));
      private final Lazy yearPager = LazyKt.lazy(new PagerViewFinder(this, R.id.year_pager));
      private final Lazy topBar = LazyKt.lazy(new TopBarViewFinder(this, R.id.topbar));
      private final Lazy themeImage = LazyKt.lazy(new ThemeImageViewFinder(this, R.id.theme_img));

    private CalendarYearPagerAdapter adapter;
    /**
     * Supplies the default year and is reused by the year picker callback to convert the chosen
     * date.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Current year at construction; onCreate overwrites it with the saved or launched year.
     */
    private int year = calendar.get(Calendar.YEAR);
    /**
     * When true the adapter gets a callback that posts the tapped month and finishes.
     */
    private boolean forMonth;
    /**
     * Holds the intent from a successful reenter until onMapSharedElements reads it and sets it
     * back to null.
     */
    private Intent returnIntent;

    private String getTagExtra() {
        return getIntent().getStringExtra("tag");
    }

    /**
     * If the adapter already shows the current year, this posts today's date with the flag true
     * and the caller's tag, then finishes. Otherwise it only moves the adapter and the label to
     * the current year, so a second tap posts the event.
     */
    private void onTodayClicked() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        if (this.adapter.getYear() == year) {
                      // Calendar.MONTH is zero-based, so +1 makes it 1-based (March: 2 → 3).
                      ResourceExtKt.postEvent(new Paging(year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), true, getTagExtra()));
              finish();
          } else {
                this.adapter.setYear(Calendar.getInstance().get(Calendar.YEAR));
                getYearTextView().setText(this.getString(R.string.calendar_year, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
          }

    }

    /**
     * Opens a picker preset to now. Confirming writes the chosen date into the shared calendar and
     * moves both the adapter and the label to its year, so a pick in year Y shows Y.
     */
    private void onYearTextClicked() {
        Calendar now = Calendar.getInstance();
          this.showDatePicker(now, (date, view, confirmed) -> {
            this.calendar.setTimeInMillis(date.getTime());
                           adapter.setYear(calendar.get(Calendar.YEAR));
                    this.getYearTextView().setText(getString(R.string.calendar_year, String.valueOf(calendar.get(Calendar.YEAR))));
          });
    }

    /**
     * The type array turns on only the first of six picker columns, and the given calendar sets
     * the initial selection. The picker is built and shown in one chain.
     */
    private void showDatePicker(Calendar calendar, TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        (new TimePickerView.Builder(this, onTimeSelectListener))
              .setDate(calendar).setType(new boolean[]{true, false, false, false, false, false}).setCancelText(this.getString(R.string.cancel))
              .setSubmitText(this.getString(R.string.ok)).setTitleText("选择日期").setCancelColor(-5066062).setSubmitColor(-11908534)
              .setCenterLabel(true).setCyclic(false).build().show();
   }

    @Override
    public boolean handleResult(ThemeAttrs themeStyles, String style) {




        // Theme id 20 gets the non-light status bar and every other id gets the light one. The
        // result is always reported as handled.
        if (themeStyles.getThemeId() == 20) {
                      AppUtils.setLightStatusBar(this, false);
                    } else {
                      AppUtils.setLightStatusBar(this, true);
                  }

        return true;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Only a successful return keeps its data for onMapSharedElements.
        if (resultCode == Activity.RESULT_OK) {
            this.returnIntent = data;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys the Launcher uses for extras, so onCreate reads both sources
        // the same way.
        outState.putInt("calendar_year", this.year);
        outState.putBoolean("calendar_for_month", this.forMonth);
    }

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.applyStatusBarPadding(this.getTopBar());
              ActivityThemeHelper.getInstance().with(this).apply();
              // restored stays null when there is no saved state, which makes the intent extras
              // the source. The year falls back to the current year in either case.
              Unit restored;
        if (savedInstanceState != null) {
            this.year = savedInstanceState.getInt("calendar_year", this.calendar.get(Calendar.YEAR));
            this.forMonth = savedInstanceState.getBoolean("calendar_for_month", false);
            restored = Unit.INSTANCE;
        } else {
            restored = null;
        }

        if (restored == null) {
            this.forMonth = this.getIntent().getBooleanExtra("calendar_for_month", false);
            this.year = this.getIntent().getIntExtra("calendar_year", this.calendar.get(Calendar.YEAR));
        }

        // Picking a month posts it as the selected date and closes the pager
        final class YearSelectedCallback extends Lambda implements Function2 {
            /**
             * Posts day 1 of the picked month with the flag false, unlike the today button, then
             * closes the pager.
             */
            public final void onMonthSelected(int selectedYear, int selectedMonth) {
                ResourceExtKt.postEvent(new Paging(selectedYear, selectedMonth, 1, false, getTagExtra(), 8, null));
                CalendarYearPagerActivity.this.finish();
            }

            YearSelectedCallback() {
                super(2);
            }

            @Override
            public Object invoke(Object first, Object second) {
                // The arguments arrive as Objects and are unboxed through Number; any other type
                // throws ClassCastException.
                onMonthSelected(((Number) first).intValue(), ((Number) second).intValue());
                return Unit.INSTANCE;
            }
        }

        // Without forMonth the adapter is given null in place of the month callback.
        if (this.forMonth) {
            this.adapter = new CalendarYearPagerAdapter(this, this.year, new YearSelectedCallback());
        } else {
            this.adapter = new CalendarYearPagerAdapter(this, this.year, null);
        }

        this.getYearPagerView().setAdapter(this.adapter);
        // Start in the middle so the pager can be swiped in both directions
        this.getYearPagerView().setCurrentItem(1073741823);
        this.getYearPagerView().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                  // The label is rebuilt from the Integer tag of the view at the current item.
                  // When the adapter has no view for that item, the label is left as it was.
                  View view = (View) adapter.getViews().get(getYearPagerView().getCurrentItem());
                if (view != null) {
                    Object tag = view.getTag();
                    Integer pageYear;
                    if (tag instanceof Integer) {
                        pageYear = (Integer)tag;
                    } else {
                        pageYear = null;
                    }

                          TextView yearTextView = getYearTextView();
                          yearTextView.setText(getString(R.string.calendar_year, String.valueOf(pageYear)));
                }

            }
        });
          // The label starts at the restored or launched year, before any page change fires.
          getYearTextView().setText(getString(R.string.calendar_year, String.valueOf(year)));
          getTodayView().setOnClickListener(view -> onTodayClicked());
          getYearTextView().setOnClickListener(view -> onYearTextClicked());
        // On return from a transition, points the shared element at the month cell matching the
        // month that came back.
        this.setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // The stored intent is used once and then cleared, so later mappings only reach
                // the superclass call.
                Intent intent = CalendarYearPagerActivity.this.returnIntent;
                int reenterYear;
                int reenterMonth;
                if (intent != null) {
                    // Missing extras read as 0. A month of 0 matches no case below and leaves both
                    // collections untouched.
                    reenterYear = intent.getIntExtra("calendar_year", 0);
                    reenterMonth = intent.getIntExtra("calendar_month", 0);

                    Log.d("onMapSharedElements", "year = " + reenterYear + ", month = " + reenterMonth);
                    CalendarYearPagerActivity.this.returnIntent = null;
                    CalendarYearPagerAdapter adp = CalendarYearPagerActivity.this.adapter;
                    if (adp != null) {
                        // The year is applied first, and the month cell is then looked up in the
                        // view at the current pager item.
                        adp.setYear(reenterYear);
                        View view = (View) adp.getViews().get(CalendarYearPagerActivity.this.getYearPagerView().getCurrentItem());
                        MonthItemView monthView;
                        if (view != null) {
                            // Months are 1-based here: 1 maps to month1 and 12 to month12. Any
                            // other value leaves monthView null and nothing is remapped.
                            switch(reenterMonth) {
                                case 1:
                                    monthView = (MonthItemView)view.findViewById(R.id.month1);
                                    break;
                                case 2:
                                    monthView = (MonthItemView)view.findViewById(R.id.month2);
                                    break;
                                case 3:
                                    monthView = (MonthItemView)view.findViewById(R.id.month3);
                                    break;
                                case 4:
                                    monthView = (MonthItemView)view.findViewById(R.id.month4);
                                    break;
                                case 5:
                                    monthView = (MonthItemView)view.findViewById(R.id.month5);
                                    break;
                                case 6:
                                    monthView = (MonthItemView)view.findViewById(R.id.month6);
                                    break;
                                case 7:
                                    monthView = (MonthItemView)view.findViewById(R.id.month7);
                                    break;
                                case 8:
                                    monthView = (MonthItemView)view.findViewById(R.id.month8);
                                    break;
                                case 9:
                                    monthView = (MonthItemView)view.findViewById(R.id.month9);
                                    break;
                                case 10:
                                    monthView = (MonthItemView)view.findViewById(R.id.month10);
                                    break;
                                case 11:
                                    monthView = (MonthItemView)view.findViewById(R.id.month11);
                                    break;
                                case 12:
                                    monthView = (MonthItemView)view.findViewById(R.id.month12);
                                    break;
                                default:
                                    monthView = null;
                                    break;
                            }

                            // Both the name list and the element map are replaced by one entry
                            // under the month transition name, bound to this cell.
                            if (monthView != null) {
                            if (names != null) {
                                names.clear();
                                String transitionName = CalendarYearPagerActivity.this.getString(R.string.calendar_month_year_transition);
                                names.add(transitionName);
                            }

                            if (sharedElements != null) {
                                sharedElements.clear();
                                String transitionName = CalendarYearPagerActivity.this.getString(R.string.calendar_month_year_transition);
                                sharedElements.put(transitionName, monthView);
                            }
                            }

                        }
                    }


                }

                 // Runs on every path, whether or not anything was remapped.
                 super.onMapSharedElements(names, sharedElements);
            }
        });
    }

    /**
     * Each getter casts the lazily found view; a missing id gives null, and a wrong view type
     * throws at first use.
     */
    private View getTopBar() {
            return (View)this.topBar.getValue();
            }

    private TextView getTodayView() {

         return (TextView)this.todayView.getValue();
    }

    private TextView getYearTextView() {
                return (TextView)this.yearText.getValue();
            }

    private ViewPager getYearPagerView() {
                return (ViewPager)this.yearPager.getValue();
            }

    @Override
    protected int getLayoutId() {
            return R.layout.activity_calendar_year_pager_layout;
    }

    /**
     * Writes exactly the extras that onCreate and getTagExtra read back.
     */
    public static final class Launcher {

        public final void start(Context context, int year, boolean forMonth, String tag) {
            Intent intent = new Intent(context, CalendarYearPagerActivity.class);
            intent.putExtra("calendar_year", year);
            intent.putExtra("calendar_for_month", forMonth);
            intent.putExtra("tag", tag);
            context.startActivity(intent);
        }

        private Launcher() {
        }

        /**
         * The static launcher field is built through this constructor; the marker argument is not
         * used.
         */
        public Launcher(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
