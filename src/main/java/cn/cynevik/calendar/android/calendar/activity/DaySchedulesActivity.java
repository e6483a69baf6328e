/*
 * Shows a pager of day schedule pages around one DayState date, opened by the Launcher with a
 * shared-element scene transition. onCreate postpones the enter transition, which resumes when the
 * adapter invokes StartCallback; FinishCallback closes the screen with the reverse transition. The
 * activity registers with the event bus in onCreate and unregisters in onDestroy. Calendar change
 * events refresh every page, and value events ask the presenter to load by year. showCalendar
 * installs a new shared calendar manager and refreshes the pages.
 */
package cn.cynevik.calendar.android.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.ViewPager;

import adapter.ScalePageTransformer;
import app.base.HalfTransparentActivity;
import app.view.util.ResourceExtKt;
import app.calendar2.CalendarManager;
import app.calendar2.DayState;
import app.events2.CalendarChangedEvent;
import app.events2.ValueEvent;
import app.util.CalendarUtils;
import app.calendar.reminder2.CalendarView2;
import app.calendar.reminder2.ReminderPresenter;
import app.language.ThemeAttrs;
import ui.ActivityThemeHelper;
import app.util.DrawableUtils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.calendar.adapter.DaySchedulePagerAdapter;

import java.util.Calendar;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DaySchedulesActivity extends HalfTransparentActivity implements CalendarView2 {
    public static final Launcher launcher = new Launcher(null);

      /**
       * Null until onCreate finds a day; both refresh paths check for null first.
       */
      private DaySchedulePagerAdapter pagerAdapter;
       /**
        * Taken from saved state when present, else from the intent; stays null when neither holds
        * one.
        */
       private DayState day;
      private final Lazy viewPager = LazyKt.lazy(new DayPagerViewFinder(this, R.id.viewPager));
      /**
       * Presenter built with this activity as its view; onDataChange drives its loading.
       */
      private ReminderPresenter dateController = new ReminderPresenter(this);
      private ColorStateList buttonColorList;

    private ViewPager getViewPager() {
        return (ViewPager)this.viewPager.getValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_day_schedules_layout;
    }

    @Override
    public void showCalendar(CalendarManager calendar) {

        // The given calendar replaces the shared one before pages redraw; the redraw does nothing
        // while the adapter does not exist yet.
        CalendarUtils.setManager(calendar);
          DaySchedulePagerAdapter adap = this.pagerAdapter;
          if (adap != null) {
                adap.refreshAllPages();
              }

    }

    /**
     * Day-level calendar results are ignored by this screen.
     */
    @Override
    public void showDayCalendar(CalendarManager calendar) {
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onCacheUpdate(CalendarChangedEvent event) {
          DaySchedulePagerAdapter adap = this.pagerAdapter;
          if (adap != null) {
                adap.refreshAllPages();
              }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          ResourceExtKt.registerEventBus(this);
              ActivityThemeHelper.getInstance().with(this).apply();
          // Holds the shared-element enter animation until StartCallback calls
          // startPostponedEnterTransition.
          this.postponeEnterTransition();
          Unit restored;
        if (savedInstanceState != null) {
            this.day = (DayState)savedInstanceState.getParcelable("day_parcel");
            // Saved state without a day counts as not restored, so the intent is tried next.
            restored = this.day != null ? Unit.INSTANCE : null;
        } else {
            restored = null;
        }

        if (restored == null) {
            Intent intent = this.getIntent();
            DayState day;
            if (intent != null) {
                day = (DayState)intent.getParcelableExtra("day_parcel");
            } else {
                day = null;
            }

            this.day = day;
        }

        DayState currentDay;
        // Without a day no adapter is created and the pager has nothing to show.
        if ((currentDay = this.day) != null) {
            // The theme's float button colour is used for both entries of the list handed to the
            // adapter.
            int color = ThemeAttrs.resolveAttribute(this, R.attr.floatButtonColor).data;
            ColorStateList colorList = DrawableUtils.createColorStateList(color, color);
            this.buttonColorList = colorList;
            DaySchedulePagerAdapter adap;
            adap = new DaySchedulePagerAdapter(this, currentDay.getDate(), this.buttonColorList, (new FinishCallback()), (new StartCallback()));
            this.pagerAdapter = adap;
            this.getViewPager().setAdapter(this.pagerAdapter);
              // Start in the middle so the pager can be swiped in both directions
              this.getViewPager().setCurrentItem(1073741823);
              this.getViewPager().setPageTransformer(false, new ScalePageTransformer());
              // A negative margin of twice 9.5% of the screen width lets the neighbouring pages
              // overlap the centre page. On a 1080 px wide screen that is -(102.6 * 2) = -205.2,
              // cast to -205.
              this.getViewPager().setPageMargin((int)(-((double)this.getResources().getDisplayMetrics().widthPixels * 0.095) * (double)2));
              // Keeps five pages on each side alive, so the overlapping neighbours stay built.
              this.getViewPager().setOffscreenPageLimit(5);
          }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onDataChange(ValueEvent event) {
          // Only the event's year is used, passed as both arguments: a timestamp in year Y calls
          // loadMonth(Y, Y).
          Calendar instance = Calendar.getInstance();
          instance.setTimeInMillis(event.getTimestamp());
          int year = instance.get(Calendar.YEAR);
          this.dateController.loadMonth(year, year);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
          // Pairs with the registration in onCreate, so events stop reaching the destroyed
          // activity.
          ResourceExtKt.unregisterEventBus(this);
    }

    /**
     * Callback for the adapter that closes the screen with the reverse shared-element transition.
     */
    private final class FinishCallback extends Lambda implements Function0 {
        public final void finishActivity() {

            DaySchedulesActivity.this.finishAfterTransition();
        }

        FinishCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            finishActivity();
            return Unit.INSTANCE;
        }
    }

    /**
     * Callback for the adapter that resumes the enter transition postponed in onCreate.
     */
    private final class StartCallback extends Lambda implements Function0 {
        public final void startPostponed() {
            DaySchedulesActivity.this.startPostponedEnterTransition();
        }
        StartCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            startPostponed();
            return Unit.INSTANCE;
        }
    }

    public static final class Launcher {

        /**
         * The shared view and element name drive the scene transition, and the day travels under
         * the parcel key that onCreate reads back.
         */
        public final void start(Activity activity, View shareView, String elementName, DayState day) {
              Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareView, elementName).toBundle();
              Intent intent = new Intent(activity, DaySchedulesActivity.class);
              intent.putExtra("day_parcel", day);
              activity.startActivity(intent, options);
        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
