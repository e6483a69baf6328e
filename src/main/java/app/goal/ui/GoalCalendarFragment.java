/*
 * Shows goals on a month calendar inside a ViewPager, one page per month, and keeps the toolbar
 * title on the visible month. The adapter reports month changes and day taps. A month change asks
 * the presenter to load punches. The presenter was given this fragment as its GroupCallback, so
 * its results come back through onGroupsLoaded and go into the adapter. initContent uses the
 * pager, so onViewCreated must have assigned it first, and the first load for the current year
 * waits until the window has run its queued work.
 */
package app.goal.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.ext.CommonExtKt;
import app.goal.presenter.GoalDataSourceWrapper;
import app.goal.presenter.GoalRepository;
import app.goal.theme.BaseToolbarFragment;
import app.goal2.GoalGroup;
import app.goals.GoalPresenter;
import app.goals.GroupCallback;
import app.goals.adapter.GoalCalendarPagerAdapter;
import app.language.ThemeAttrs;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalOneDayInfoActivity;
import cn.cynevik.assistant.android.goals.view.GoalCalendarView;

import java.util.Calendar;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

public final class GoalCalendarFragment extends BaseToolbarFragment implements GroupCallback {


    private ViewPager pager;

    /**
     * Captured once when the fragment is constructed, so the title that the right button restores
     * reflects that moment, not the time of the click.
     */
    private final Calendar calendar = Calendar.getInstance();
    private GoalCalendarPagerAdapter adapter;
    private GoalPresenter presenter = new GoalPresenter(this, new GoalDataSourceWrapper(new GoalRepository()));

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_calendar_layout;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setTitleText(ResourceExtKt.formatDate(System.currentTimeMillis(), "yyyy年M月"));
        applyTitleBarPadding();
        setTitleRightTextRes(R.string.today);
        showRightText();

        FragmentActivity activity = requireActivity();
        adapter = new GoalCalendarPagerAdapter(activity);
        pager.setAdapter(adapter);

        // start in the middle so the pager can be scrolled both ways
        pager.setCurrentItem(1073741823, false);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The page view for this position may not exist yet, so a null entry leaves the
                // title unchanged.
                GoalCalendarView calendarView = (GoalCalendarView) adapter.getPageViews().get(i);
                if (calendarView != null) {
                    GoalGroup goalMonth = calendarView.getGoalMonth();
                    if (goalMonth != null) {
                        // The group's index and count fill the year and month slots of the same
                        // pattern used for the initial title.
                        setTitleText(goalMonth.getIndex() + "年" + goalMonth.getCount() + "月");
                    }
                }
            }
        });

        adapter.setOnMonthChange(monthCount -> {
            // The month value from the adapter is passed on unchanged, and the loaded groups
            // return with it in onGroupsLoaded so the adapter can place them on the right page.
            presenter.loadYearPunches(monthCount);
            return Unit.INSTANCE;
        });

        adapter.setOnDayClick((days, coor, cal) -> {
            // Calendar.MONTH counts from zero, so one is added to give the activity a month from 1
            // to 12.
            GoalOneDayInfoActivity.companion.start(requireActivity(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            return Unit.INSTANCE;
        });
        FragmentActivity it = getActivity();
        if (it != null) {
            // Two nested posts put the first load behind the work already queued on the main
            // thread, plus one more turn, so it runs after the pager and listeners have been set
            // up.
            it.getWindow().getDecorView().post(() -> {
                it.getWindow().getDecorView().post(() -> {
                    presenter.loadYearPunches(CommonExtKt.getYear(calendar));
                });
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initContent dereferences this field, so it needs this assignment to have happened first.
        pager = (ViewPager) findViewByIdNoNull(R.id.goal_calendar_pager);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeStyles, String pageTag) {
        if (titleBar != null) {
            // The title bar is recolored from the current theme attribute before the base class
            // handles the result.
            titleBar.setBackgroundColor(ThemeAttrs.resolveAttribute(getActivity(), R.attr.goalCalendarTopBarBgColor).data);
        }
        return super.handleFragmentResult(themeStyles, pageTag);
    }


    @Override
    public void onGroupsLoaded(int monthCount, List<? extends Pair<Integer, ? extends GoalGroup>> results) {
        adapter.setMonthEvents(monthCount, results);
    }

    @Override
    protected void onRightClick(View view) {
        // Only the title and the adapter data are refreshed here; the pager's current page is not
        // moved.
        setTitleText(CommonExtKt.getYear(calendar) + "年" + (CommonExtKt.getMonthOfYear(calendar) + 1) + "月");
        adapter.notifyDataSetChanged();
    }
}
