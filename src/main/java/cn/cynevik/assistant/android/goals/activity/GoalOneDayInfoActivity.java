/*
 * Shows a swipeable pager of day cards around a start date. The date is read from saved state when
 * there is some, and otherwise from the "year", "month" and "day" intent extras.
 * GoalDayPagerAdapter reports date changes to loadDayPunches on GoalPresenter, and it reports card
 * taps to updateGoalDay. The presenter is given this activity, which implements both callback
 * interfaces: onDaysLoaded passes loaded days to the adapter, and onDayChanged posts a
 * GoalDayOffset event. The adapter's close callback finishes the activity without an exit
 * animation.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.goals.GoalPresenter;
import app.goals.DayListCallback;
import app.goals.DayChangeCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import app.goals.adapter.GoalDayPagerAdapter;
import app.goals.adapter.ScalePageTransformer;

import app.goal.GoalDayOffset;
import app.goal.presenter.GoalDataSourceWrapper;
import app.goal.presenter.GoalRepository;

import app.calendar2.CalendarDate;

import app.view.util.ResourceExtKt;

import app.base.HalfTransparentActivity;

import ui.ActivityThemeHelper;

public final class GoalOneDayInfoActivity extends HalfTransparentActivity implements DayListCallback, DayChangeCallback {
    public static final Companion companion = new Companion(null);

    private GoalDayPagerAdapter adapter;
    /**
     * Wraps ViewIdLookup in a lazy value, so findViewById runs only on the first getPager call and
     * the same view is reused afterwards.
     */
    private final Lazy pagerLazy = LazyKt.lazy(new ViewIdLookup(this, R.id.viewPager));
    private int year;
    private int month;
    private int day;

    /**
     * Built together with the activity and given this activity as its callback, which implements
     * both DayListCallback and DayChangeCallback.
     */
    private final GoalPresenter presenter = new GoalPresenter(this, new GoalDataSourceWrapper(new GoalRepository()));


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animation resources turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    /**
     * The three fields hold the start date, so a recreated activity builds its adapter around the
     * same day instead of rereading the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("year", this.year);
        outState.putInt("month", this.month);
        outState.putInt("day", this.day);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemeHelper.getInstance().with(this).apply();
        Unit unit;
        // unit records whether saved state was read; when it stays null the date comes from the
        // intent, and each missing extra gives 0.
        if (savedInstanceState != null) {
            this.year = savedInstanceState.getInt("year");
            this.month = savedInstanceState.getInt("month");
            this.day = savedInstanceState.getInt("day");
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            this.year = getIntent().getIntExtra("year", 0);
            this.month = getIntent().getIntExtra("month", 0);
            this.day = getIntent().getIntExtra("day", 0);
        }
        final class DayClickHandler extends Lambda implements Function1 {
            public final void onDayClick(GoalDay it) {
                Intrinsics.checkNotNullParameter(it, "it");
                GoalOneDayInfoActivity.getPresenter(GoalOneDayInfoActivity.this).updateGoalDay(it, -1);
            }

            DayClickHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onDayClick((GoalDay) o);
                return Unit.INSTANCE;
            }
        }
        final class CloseHandler extends Lambda implements Function0 {
            CloseHandler() {
                super(0);
            }

            public final void close() {
                GoalOneDayInfoActivity.this.finish();
            }

            @Override
            public Object invoke() {
                close();
                return Unit.INSTANCE;
            }
        }
        // Adapts the adapter's four-int callback: the first value is the page position, which is
        // passed last to loadDayPunches after the year, month and day.
        final class DateChangeHandler extends Lambda implements Function4 {
            DateChangeHandler() {
                super(4);
            }

            public final void onDateChanged(int position, int year, int month, int day) {
                GoalOneDayInfoActivity.getPresenter(GoalOneDayInfoActivity.this).loadDayPunches(year, month, day, position);
            }

            @Override
            public Object invoke(Object o, Object o1, Object o2, Object o3) {
                onDateChanged(((Number) o).intValue(), ((Number) o1).intValue(), ((Number) o2).intValue(), ((Number) o3).intValue());
                return Unit.INSTANCE;
            }
        }
        (this.adapter = new GoalDayPagerAdapter(this, new CalendarDate(this.year, this.month, this.day), new CloseHandler(), new DateChangeHandler())).setOnDayClickListener(new DayClickHandler());
        // The start item 1073741823 is Integer.MAX_VALUE / 2 rounded down, which leaves about a
        // billion pages on either side of the start page.
        ViewPager pager = getPager();
        pager.setAdapter(this.adapter);
        // start in the middle so the pager can be swiped both ways
        getPager().setCurrentItem(1073741823);
        getPager().setPageTransformer(false, new ScalePageTransformer());
        // A negative margin pulls the neighbouring cards inward so that their edges show; on a
        // 1080 px wide screen it is (int)(-(1080 * 0.095) * 2) = -205 px.
        getPager().setPageMargin((int) (-(getResources().getDisplayMetrics().widthPixels * 0.095) * 2));
        // ViewPager keeps up to five pages on each side of the current one, so those cards are not
        // destroyed while the user swipes nearby.
        getPager().setOffscreenPageLimit(5);
    }

    @Override
    public void onDaysLoaded(List<? extends GoalDay> list, int day) {
        Intrinsics.checkNotNullParameter(list, "goalDays");
        this.adapter.setGoalDays(day, list);
    }

    @Override
    public void onDayChanged(GoalDay goalDay, int focusPosition) {
        Intrinsics.checkNotNullParameter(goalDay, "goalDay");
        // focusPosition is not used; only the changed GoalDay goes into the posted GoalDayOffset
        // event.
        ResourceExtKt.postEvent(new GoalDayOffset(goalDay, 0L, 2, null));
    }

    /**
     * Static accessor that the local handler classes in onCreate use to reach the presenter.
     */
    public static final GoalPresenter getPresenter(GoalOneDayInfoActivity activity) {
        return activity.presenter;
    }

    private final ViewPager getPager() {
        return (ViewPager) this.pagerLazy.getValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goal_one_day_info_layout;
    }

    public static final class Companion {
        /**
         * Sends the date as three int extras; onCreate reads them only when there is no saved
         * state.
         */
        public final void start(Context context, int year, int month, int day) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, GoalOneDayInfoActivity.class);
            intent.putExtra("year", year);
            intent.putExtra("month", month);
            intent.putExtra("day", day);
            context.startActivity(intent);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
