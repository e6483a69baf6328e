/*
 * Runs the home today screen: one NestedScrollView whose LinearLayout holds cards for day info,
 * arrangement, schedules, subscriptions (books), reminders, goal days (punch) and wish list, each
 * filled by its own RecyclerView adapter. onActivityCreated creates the SearchPresenter, wires the
 * lists and clicks, orders the cards from the stored home card set, starts the first loads and
 * registers on the event bus; onDestroyView unregisters, releases the presenter and empties the
 * view cache. Results come back through the list callbacks, which pass the data to an adapter;
 * most of them then set the card's empty hint and visibility from the hideEmptyCards setting and
 * the card's Boolean tag. Main-thread bus handlers reload single cards, either at once or through
 * debounced runnables posted on the scroll view. The fragment's own views are reached through
 * findCachedViewById, and a null result from it also serves as the check that the view still
 * exists.
 */
package cn.cynevik.assistant.android.today.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aim.adapter.AimAdapter;
import app.calendar2.ContentItem;
import app.event3.FestivalShowChangedEvent;
import app.goal.GoalDayOffset;
import app.goal.GoalSelection;
import app.goal.GoalToggle;
import app.goal.GoalUpdateEvent;
import app.goal.presenter.GoalRepository;
import app.goals.DayChangeCallback;
import app.goals.GoalActions;
import app.goals.GoalPresenter;
import app.goals.adapter.GoalDayAdapter;
import app.homecard.HomeCardChangedEvent;
import app.homecard.ShortcutChangedEvent;
import app.language.ThemeAttrs;
import app.model3.MsgUnreadCountChangedEvent;
import app.model8.AgendaSource;
import app.model8.DayItem;
import app.model9.Url;
import app.note.event.NotesRefreshEvent;
import app.prefs2.AppPreferences;
import app.search.DeviceListCallback;
import app.search.PlanListCallback;
import app.search.RecordListCallback;
import app.search.SearchPresenter;
import app.state.PinFlag;
import app.state.PreferenceSyncEvent;
import app.state.BaseFlag;
import app.state.StarFlag;
import app.state.HideFlag;
import app.assistant.android.core.today.contract.TodayRalveNia;
import app.assistant.android.core.today.contract.TodayGoalView;
import app.assistant.android.core.today.contract.TodaySubscriptionView;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.activity.AimPagerActivity;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.goals.activity.GoalMainActivity;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminder2AppWidgetProvider;
import cn.cynevik.calendar.android.CalendarMainActivity;
import cn.cynevik.calendar.android.api.gson.WeatherForecastResult;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.calendar.activity.TodaySchedulesActivity;
import app.events2.ValueEvent;
import app.events2.LocalFestivalChangeEvent;
import time.TimeTickEvent;
import time.TimeHolder;
import app.prefs.AppSettings;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import com.baidu.location.LocationClient;

import login.RefreshDataEvent;

import nav.tab.PositionEvent;

import todayadapter.ArrangementAdapter;
import todayadapter.DayInfoAdapter;
import todayadapter.RemindersAdapter;
import todayadapter.SchedulesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeTodayFragment extends BaseFragment implements PlanListCallback, RecordListCallback,
        TodaySubscriptionView, DeviceListCallback, TodayGoalView, TodayRalveNia, DayChangeCallback {
    /**
     * Adapter of the horizontal weather_pager. It is also asked on resume whether it is stale, and
     * it is told about day, shortcut and unread-count changes.
     */
    private DayInfoAdapter dayInfoAdapter;
    private ArrangementAdapter arrangementAdapter;
    private SchedulesAdapter schedulesAdapter;
    /**
     * A second SchedulesAdapter, filled by showSubscriptions and shown inside books_card.
     */
    private SchedulesAdapter booksAdapter;
    private RemindersAdapter remindersAdapter;
    private SchedulesAdapter recentAdapter;
    private AimAdapter wishListAdapter;
    /**
     * Goal-day list inside punch_card. A click on a day goes to goalPresenter, not to the search
     * presenter.
     */
    private GoalDayAdapter punchAdapter;
    /**
     * Set in onActivityCreated and released in onDestroyView. Every load helper dereferences it
     * without a check, so none of them may run before onActivityCreated.
     */
    private SearchPresenter presenter;
    /**
     * Built in the constructor with this fragment as its view, so it exists before any view does
     * and survives view recreation.
     */
    private final GoalPresenter goalPresenter;
    /**
     * Set from the theme id in handleFragmentResult. While it is true, the scroll listener still
     * toggles the shadow but leaves list_top_line untouched.
     */
    private boolean nightMode;
    /**
     * The pending arrangement reload from postArrangeRefresh. It is kept so that the next post can
     * remove it first.
     */
    private Runnable refreshRunnable;
    /**
     * The pending subscription reload from postScheduleRefresh, kept for the same removal.
     */
    private Runnable delayedRunnable;
    /**
     * Becomes true on the first non-empty arrangement list and is never reset, so the position
     * event goes out once per fragment instance, even across view recreation.
     */
    private boolean hasShownArrange;
    /**
     * Read from AppSettings in onActivityCreated and again on HomeCardChangedEvent. When it is
     * true, an empty list hides its card instead of only showing the empty hint.
     */
    private boolean hideEmptyCards;
    /**
     * Stopped in onDestroyView when it is non-null.
     */
    private LocationClient locationClient;
    /**
     * True while the shadow fade runs. The two animation listeners set it through setAnimating,
     * and animateHeader reads it before starting a fade.
     */
    private boolean animating;
    /**
     * Lazily created map from view id to view behind findCachedViewById. It can hold null values
     * for ids the layout lacks.
     */
    private HashMap<Integer, View> viewCache;

    public HomeTodayFragment() {
        this.goalPresenter = new GoalPresenter(this, new GoalRepository());
    }

    /**
     * These static accessors let the animation listeners and the anonymous callbacks reach private
     * state and methods of a given fragment.
     */
    public static final void toggleHeader(HomeTodayFragment fragment, View view, boolean hide) {
        fragment.animateHeader(view, hide);
    }

    public static final GoalPresenter getGoalPresenter(HomeTodayFragment fragment) {
        return fragment.goalPresenter;
    }

    public static final SearchPresenter getPresenter(HomeTodayFragment fragment) {
        return fragment.presenter;
    }

    public static final boolean isNightMode(HomeTodayFragment fragment) {
        return fragment.nightMode;
    }

    public static final void setAnimating(HomeTodayFragment fragment, boolean animating) {
        fragment.animating = animating;
    }

    private final void loadSchedules(long date) {
        this.presenter.loadRangeItems(date);
    }

    private final void loadReminders(long date) {
        // After reloading reminders, the reminder home-screen widgets are refreshed as well, so
        // they follow the same change.
        this.presenter.loadUpcomingReminders(date);
        WMReminder2AppWidgetProvider.refreshAll();
    }

    private final void loadPunch(long date) {
        this.presenter.loadAims(date);
    }

    /**
     * Fades the shadow view out or in over 300 ms. While a fade is running, the animating flag
     * blocks a second one. It only hides a VISIBLE view and only shows a GONE view, so an
     * INVISIBLE view is never animated. A null view, from a host without that layout, is ignored.
     */
    private final void animateHeader(View shadowView, boolean hide) {
        if (shadowView != null) {
            Animation showAnimation;
            if (hide) {
                if (shadowView.getVisibility() == View.VISIBLE && !this.animating) {
                    // Example: a scroll from oldScrollY 80 to scrollY 120 passes hide=true, so a
                    // VISIBLE shadow fades from alpha 1 to 0 over 300 ms, and
                    // HideAnimationListener then sets it GONE.
                    showAnimation = new AlphaAnimation(1.0F, 0.0F);
                    showAnimation.setDuration(300L);
                    showAnimation.setAnimationListener(new HideAnimationListener(shadowView, this, hide));
                    shadowView.startAnimation(showAnimation);
                }
            } else if (shadowView.getVisibility() == View.GONE && !this.animating) {
                // Reached only for a GONE view with no fade running. The fade goes from alpha 0 to
                // 1, and ShowAnimationListener makes the view VISIBLE at the end.
                showAnimation = new AlphaAnimation(0.0F, 1.0F);
                showAnimation.setDuration(300L);
                showAnimation.setAnimationListener(new ShowAnimationListener(shadowView, this, hide));
                shadowView.startAnimation(showAnimation);
            }
        }
    }

    /**
     * Starts the initial load of every card. It is called once from onActivityCreated, after
     * initRecyclers, because the callbacks write into the adapters that initRecyclers creates.
     */
    private final void loadAll() {
        SearchPresenter presenter = this.presenter;
        // One timestamp shared by all six loads keeps them on the same instant, even if the calls
        // straddle midnight.
        long now = System.currentTimeMillis();
        presenter.loadAgendaForDay(now);
        presenter.loadRangeItems(now);
        presenter.loadSubscriptions(now);
        presenter.loadUpcomingReminders(now);
        presenter.loadGoalDays(now);
        presenter.loadAims(now);
    }

    /**
     * Gives each card its RecyclerView, layout manager and adapter. The vertical lists use a
     * LinearLayoutManager that refuses vertical scrolling, and their nested scrolling is off, so
     * the outer NestedScrollView does all the scrolling. The adapters must exist before loadAll
     * and before any bus event, because the callbacks and handlers use them without null checks.
     */
    private final void initRecyclers() {
        RecyclerView weatherRecycler = (RecyclerView) this.findCachedViewById(R.id.weather_pager);
        // The snap helper below settles the pager on one item after a fling.
        weatherRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.HORIZONTAL, false));
        FragmentActivity activity = this.getActivity();
        // getActivity returns null once the fragment is detached. The explicit throw fails here
        // instead of building an adapter with no context; the same check repeats before each
        // adapter below.
        if (activity == null) {
            throw new NullPointerException();
        }
        this.dayInfoAdapter = new DayInfoAdapter(activity);
        weatherRecycler.setAdapter(this.dayInfoAdapter);
        new LinearSnapHelper().attachToRecyclerView(weatherRecycler);
        weatherRecycler.setNestedScrollingEnabled(false);
        RecyclerView arrangeRecycler = (RecyclerView) this.findCachedViewById(R.id.arrangement_recycler);
        // This anonymous LinearLayoutManager only overrides canScrollVertically to return false.
        // The same shape repeats for each vertical card list below.
        arrangeRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        arrangeRecycler.setNestedScrollingEnabled(false);
        activity = this.getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        this.arrangementAdapter = new ArrangementAdapter(activity, new ArrayList<>());
        arrangeRecycler = (RecyclerView) this.findCachedViewById(R.id.arrangement_recycler);
        arrangeRecycler.setAdapter(this.arrangementAdapter);
        RecyclerView schedulesRecycler = (RecyclerView) this.findCachedViewById(R.id.schedules_recycler);
        schedulesRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        schedulesRecycler.setNestedScrollingEnabled(false);
        activity = this.getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        this.schedulesAdapter = new SchedulesAdapter(activity, new ArrayList<>());
        schedulesRecycler.setAdapter(this.schedulesAdapter);
        RecyclerView booksRecycler = (RecyclerView) this.findCachedViewById(R.id.books_recycler);
        booksRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        booksRecycler.setNestedScrollingEnabled(false);
        activity = this.getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        this.booksAdapter = new SchedulesAdapter(activity, new ArrayList<>());
        booksRecycler.setAdapter(this.booksAdapter);
        RecyclerView remindersRecycler = (RecyclerView) this.findCachedViewById(R.id.reminders_recycler);
        remindersRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        remindersRecycler.setNestedScrollingEnabled(false);
        activity = this.getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        this.remindersAdapter = new RemindersAdapter(activity);
        remindersRecycler.setAdapter(this.remindersAdapter);
        RecyclerView recentRecycler = (RecyclerView) this.findCachedViewById(R.id.recent_recycler);
        recentRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recentRecycler.setNestedScrollingEnabled(false);
        activity = this.getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        this.recentAdapter = new SchedulesAdapter(activity, new ArrayList<>());
        recentRecycler.setAdapter(this.recentAdapter);
        RecyclerView wishListRecycler = (RecyclerView) this.findCachedViewById(R.id.wishlist_recycler);
        wishListRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        wishListRecycler.setNestedScrollingEnabled(false);
        activity = this.getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        this.wishListAdapter = new AimAdapter(activity, new ArrayList<>());
        wishListRecycler.setAdapter(this.wishListAdapter);
        RecyclerView punchRecycler = (RecyclerView) this.findCachedViewById(R.id.punch_recycler);
        punchRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        punchRecycler.setNestedScrollingEnabled(false);
        activity = this.getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        this.punchAdapter = new GoalDayAdapter(activity, new ArrayList<>());
        // The weather pager is the only horizontal list. It snaps to one item after a fling, and
        // the other lists are plain vertical ones.
        punchRecycler.setAdapter(this.punchAdapter);
        GoalDayAdapter adapter = this.punchAdapter;
        // The click handler passes the tapped GoalDay to the goal presenter, which punches that
        // day. The GoalDayAdapter only reports the tapped day and does not change the list itself.
        adapter.setOnDayClick(new Function1<GoalDay, Unit>() {
            @Override
            public Unit invoke(GoalDay goalDay) {
                // punches the goal day, leaving the second argument at its default value
                GoalActions.Companion.updateGoalDay$default(HomeTodayFragment.getGoalPresenter(HomeTodayFragment.this),
                        goalDay, 0, 2, null);
                return Unit.INSTANCE;
            }
        });
        this.reloadCards();
    }

    /**
     * Reloads the time-dependent cards. It returns early when nested_list cannot be found, which
     * happens once the view is destroyed and the cache cleared.
     */
    private final void refreshCards() {
        if ((NestedScrollView) this.findCachedViewById(R.id.nested_list) != null) {
            long now = System.currentTimeMillis();
            // The arrangement reload runs after 1000 ms and the subscription reload after 1500 ms.
            // Each of these posts cancels an earlier pending one, so repeated refreshes do not
            // stack. loadSchedules, loadReminders, loadPunch and loadBooks run at once.
            this.postArrangeRefresh(1000L);
            this.loadSchedules(now);
            this.postScheduleRefresh(now, 1500L);
            this.loadReminders(now);
            this.loadPunch(now);
            this.loadBooks(now);
        }

    }

    /**
     * A card and its title share the same action. Arrangement opens TodaySchedulesActivity;
     * schedules, reminders and books open CalendarMainActivity with index 1, 2 and 3; goals open
     * GoalMainActivity; the wish list opens AimPagerActivity.
     */
    private final void setClickListeners() {
        ((TextView) this.findCachedViewById(R.id.tv_arrange)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AppUtils.launchActivity(HomeTodayFragment.this.getActivity(), TodaySchedulesActivity.class);
            }
        });
        ((ConstraintLayout) this.findCachedViewById(R.id.arrange_card)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AppUtils.launchActivity(HomeTodayFragment.this.getActivity(), TodaySchedulesActivity.class);
            }
        });
        ((TextView) this.findCachedViewById(R.id.tv_schedule)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CalendarMainActivity.start(HomeTodayFragment.this.getActivity(), 1);
            }
        });
        ((ConstraintLayout) this.findCachedViewById(R.id.schedules_card)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CalendarMainActivity.start(HomeTodayFragment.this.getActivity(), 1);
            }
        });
        ((TextView) this.findCachedViewById(R.id.tv_books)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CalendarMainActivity.start(HomeTodayFragment.this.getActivity(), 3);
            }
        });
        ((ConstraintLayout) this.findCachedViewById(R.id.books_card)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CalendarMainActivity.start(HomeTodayFragment.this.getActivity(), 3);
            }
        });
        ((TextView) this.findCachedViewById(R.id.tv_reminder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CalendarMainActivity.start(HomeTodayFragment.this.getActivity(), 2);
            }
        });
        ((ConstraintLayout) this.findCachedViewById(R.id.reminders_card)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CalendarMainActivity.start(HomeTodayFragment.this.getActivity(), 2);
            }
        });
        ((TextView) this.findCachedViewById(R.id.tv_punch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AppUtils.launchActivity(HomeTodayFragment.this.getActivity(), GoalMainActivity.class);
            }
        });
        ((ConstraintLayout) this.findCachedViewById(R.id.punch_card)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AppUtils.launchActivity(HomeTodayFragment.this.getActivity(), GoalMainActivity.class);
            }
        });
        ((TextView) this.findCachedViewById(R.id.tv_wishlist)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AimPagerActivity.start(HomeTodayFragment.this.getContext());
            }
        });
        ((ConstraintLayout) this.findCachedViewById(R.id.wishlist_card)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AimPagerActivity.start(HomeTodayFragment.this.getContext());
            }
        });
        // The shadow view lives in the host activity's layout, not in this fragment, so it is
        // found once through the activity and captured by the scroll listener. It is null when
        // there is no activity or no such view, and animateHeader ignores null.
        Activity activity = this.getActivity();
        final View shadowView = activity != null ? activity.findViewById(R.id.home_fb_shadow_layout) : null;
        ((NestedScrollView) this.findCachedViewById(R.id.nested_list)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // hide is true only when scrollY is greater than oldScrollY. Scrolling up, or an
                // event with no vertical change, asks for the shadow to be shown.
                HomeTodayFragment.toggleHeader(HomeTodayFragment.this, shadowView, scrollY > oldScrollY);
                if (HomeTodayFragment.isNightMode(HomeTodayFragment.this)) {
                    return;
                }
                View listTopLine;
                // canScrollVertically(-1) is false only at the very top. There the divider line is
                // made invisible, and it is shown once any content has scrolled under it.
                if (!nestedScrollView.canScrollVertically(-1)) {
                    listTopLine = HomeTodayFragment.this.findCachedViewById(R.id.list_top_line);
                    TextViewExtKt.invisible(listTopLine);
                } else {
                    listTopLine = HomeTodayFragment.this.findCachedViewById(R.id.list_top_line);
                    TextViewExtKt.show(listTopLine);
                }
            }
        });
    }

    // Rebuilds the card list in the order and with the visibility stored in the home card settings.
    private final void applyHomeCardOrder() {
        try {
            // The stored value is a JSON array of objects with a string "id" and an int "show". An
            // empty string returns before the layout is touched, so the cards keep their XML order
            // and their null tags.
            String jsonArrayStr = AppPreferences.INSTANCE.getHomeCardSet();
            if (jsonArrayStr.length() == 0) {
                return;
            }
            LinearLayout layout = (LinearLayout) this.findCachedViewById(R.id.ll_list_container);
            if (layout != null) {
                // All cards come from the view cache, because detached children can no longer be
                // found through the layout.
                View weatherCard = this.findCachedViewById(R.id.weather_pager);
                // These lookups must run before removeAllViews, because findViewById on the root
                // cannot reach children once they have been detached.
                View arrangeCard = this.findCachedViewById(R.id.arrange_card);
                View schedulesCard = this.findCachedViewById(R.id.schedules_card);
                View booksCard = this.findCachedViewById(R.id.books_card);
                View remindersCard = this.findCachedViewById(R.id.reminders_card);
                View punchCard = this.findCachedViewById(R.id.punch_card);
                View wishListCard = this.findCachedViewById(R.id.wishlist_card);
                // After this call, only the cards named in the array are added back. A known card
                // whose id is absent from the array stays detached until the next call. The same
                // id listed twice would addView a view that already has a parent, which makes
                // ViewGroup throw.
                layout.removeAllViews();
                JSONArray jsonArray = new JSONArray(jsonArrayStr);
                int length = jsonArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(index);
                    if (jsonObj != null) {
                        String id = jsonObj.optString("id");
                        // Only the value 1 shows a card. A missing "show" key makes optInt return
                        // 0, so that card is added but set GONE.
                        boolean show = jsonObj.optInt("show") == 1;
                        if (id != null) {
                            switch (id) {
                                case "wishlist":
                                    wishListCard.setVisibility(show ? View.VISIBLE : View.GONE);
                                    // The Boolean tag records this choice. The show* callbacks
                                    // compare it with Boolean.FALSE, so data that arrives later
                                    // cannot reveal a card that is switched off here.
                                    wishListCard.setTag(Boolean.valueOf(show));
                                    layout.addView(wishListCard);
                                    break;
                                case "schedule":
                                    schedulesCard.setVisibility(show ? View.VISIBLE : View.GONE);
                                    schedulesCard.setTag(Boolean.valueOf(show));
                                    layout.addView(schedulesCard);
                                    break;
                                case "reminder":
                                    remindersCard.setVisibility(show ? View.VISIBLE : View.GONE);
                                    remindersCard.setTag(Boolean.valueOf(show));
                                    layout.addView(remindersCard);
                                    break;
                                case "cal":
                                    weatherCard.setVisibility(show ? View.VISIBLE : View.GONE);
                                    weatherCard.setTag(Boolean.valueOf(show));
                                    layout.addView(weatherCard);
                                    break;
                                case "goal":
                                    punchCard.setVisibility(show ? View.VISIBLE : View.GONE);
                                    punchCard.setTag(Boolean.valueOf(show));
                                    layout.addView(punchCard);
                                    break;
                                case "subs":
                                    booksCard.setVisibility(show ? View.VISIBLE : View.GONE);
                                    booksCard.setTag(Boolean.valueOf(show));
                                    layout.addView(booksCard);
                                    break;
                                case "today":
                                    arrangeCard.setVisibility(show ? View.VISIBLE : View.GONE);
                                    arrangeCard.setTag(Boolean.valueOf(show));
                                    layout.addView(arrangeCard);
                                    break;
                                // Unknown ids are skipped, so their objects add nothing to the
                                // layout.
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, such as a JSONException from a malformed setting, is rethrown unchecked
            // through sneakyThrow. It propagates to the caller instead of being swallowed.
            throw sneakyThrow(throwable);
        }
    }

    private final void reloadCards() {
    }

    private final void refreshDayInfo() {
    }

    /**
     * Asks the presenter for goal days at the given time. Each goal-related bus handler and
     * refreshCards call it.
     */
    private final void loadBooks(long date) {
        this.presenter.loadGoalDays(date);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeStyles, String from) {
        // The title bar is made transparent whatever the theme sets.
        boolean applied = super.handleFragmentResult(themeStyles, from);
        View titleBar = this.titleBar;
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }

        // nightMode is true only for theme id 21. Any other theme clears it, which makes the
        // scroll listener handle list_top_line again.
        this.nightMode = themeStyles.getThemeId() == 21;
        return applied;
    }

    /**
     * Uses the same top test as the scroll listener. The cast result is used directly, so it
     * relies on the view existing.
     */
    public boolean isScrollTop() {
        return !((NestedScrollView) this.findCachedViewById(R.id.nested_list)).canScrollVertically(-1);
    }

    /**
     * Pattern shared by all show* methods. The adapter always gets the new list, and the empty
     * hint follows its emptiness. The card is hidden when the list is empty and hiding empty cards
     * is on. Otherwise it is shown unless its tag is Boolean.FALSE. A card hidden in the home card
     * settings is never re-shown here.
     */
    @Override
    public void showGoalDays(List<? extends GoalDay> goals) {
        GoalDayAdapter adapter = this.punchAdapter;
        adapter.replaceDays(goals);
        if (goals.isEmpty()) {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_punch);
            if (emptyView != null) {
                TextViewExtKt.show(emptyView);
            }
        } else {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_punch);
            if (emptyView != null) {
                TextViewExtKt.hide(emptyView);
            }
        }
        if (goals.isEmpty() && this.hideEmptyCards) {
            ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.punch_card);
            if (card != null) {
                TextViewExtKt.hide(card);
            }
        } else {
            ViewGroup group = (ConstraintLayout) this.findCachedViewById(R.id.punch_card);
            // Boolean.FALSE.equals is null-safe. A card that applyHomeCardOrder never tagged (tag
            // null), or one whose card view is missing, counts as allowed and reaches the
            // null-checked show below.
            if (!Boolean.FALSE.equals(group != null ? group.getTag() : null)) {
                ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.punch_card);
                if (card != null) {
                    TextViewExtKt.show(card);
                }
            }
        }
    }

    @Override
    public void onDayChanged(GoalDay goalDay, int goal) {
    }

    public void onGoalDayPunchError(Throwable e) {
    }

    /**
     * Fills the reminders card, using the same hint and visibility rules as showGoalDays.
     */
    @Override
    public void onDevicesLoaded(List<? extends ContentItem> reminders) {
        RemindersAdapter adapter = this.remindersAdapter;
        adapter.setData(reminders);
        if (reminders.isEmpty()) {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_reminders);
            if (emptyView != null) {
                TextViewExtKt.show(emptyView);
            }
        } else {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_reminders);
            if (emptyView != null) {
                TextViewExtKt.hide(emptyView);
            }
        }
        if (reminders.isEmpty() && this.hideEmptyCards) {
            ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.reminders_card);
            if (card != null) {
                TextViewExtKt.hide(card);
            }
        } else {
            ViewGroup group = (ConstraintLayout) this.findCachedViewById(R.id.reminders_card);
            if (!Boolean.FALSE.equals(group != null ? group.getTag() : null)) {
                ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.reminders_card);
                if (card != null) {
                    TextViewExtKt.show(card);
                }
            }
        }
    }

    /**
     * Fills the books card with the subscription list, using the same hint and visibility rules as
     * showGoalDays.
     */
    @Override
    public void showSubscriptions(List<? extends AgendaSource> courseAdd) {
        SchedulesAdapter adapter = this.booksAdapter;
        adapter.setData(courseAdd);
        if (courseAdd.isEmpty()) {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_books);
            if (emptyView != null) {
                TextViewExtKt.show(emptyView);
            }
        } else {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_books);
            if (emptyView != null) {
                TextViewExtKt.hide(emptyView);
            }
        }
        if (courseAdd.isEmpty() && this.hideEmptyCards) {
            ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.books_card);
            if (card != null) {
                TextViewExtKt.hide(card);
            }
        } else {
            ViewGroup group = (ConstraintLayout) this.findCachedViewById(R.id.books_card);
            if (!Boolean.FALSE.equals(group != null ? group.getTag() : null)) {
                ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.books_card);
                if (card != null) {
                    TextViewExtKt.show(card);
                }
            }
        }
    }

    /**
     * Fills the schedules card, using the same hint and visibility rules as showGoalDays.
     */
    @Override
    public void onRecordsLoaded(List<? extends AgendaSource> schedules) {
        SchedulesAdapter adapter = this.schedulesAdapter;
        adapter.setData(schedules);
        if (schedules.isEmpty()) {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_schedules);
            if (emptyView != null) {
                TextViewExtKt.show(emptyView);
            }
        } else {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_schedules);
            if (emptyView != null) {
                TextViewExtKt.hide(emptyView);
            }
        }
        if (schedules.isEmpty() && this.hideEmptyCards) {
            ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.schedules_card);
            if (card != null) {
                TextViewExtKt.hide(card);
            }
        } else {
            ViewGroup group = (ConstraintLayout) this.findCachedViewById(R.id.schedules_card);
            if (!Boolean.FALSE.equals(group != null ? group.getTag() : null)) {
                ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.schedules_card);
                if (card != null) {
                    TextViewExtKt.show(card);
                }
            }
        }
    }

    /**
     * Fills the wish list card, using the same hint and visibility rules as showGoalDays.
     */
    @Override
    public void showAims(List<? extends AimEntity> wishes) {
        AimAdapter adapter = this.wishListAdapter;
        adapter.replaceItems(wishes);
        if (wishes.isEmpty()) {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_wishlist);
            if (emptyView != null) {
                TextViewExtKt.show(emptyView);
            }
        } else {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_wishlist);
            if (emptyView != null) {
                TextViewExtKt.hide(emptyView);
            }
        }
        if (wishes.isEmpty() && this.hideEmptyCards) {
            ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.wishlist_card);
            if (card != null) {
                TextViewExtKt.hide(card);
            }
        } else {
            ViewGroup group = (ConstraintLayout) this.findCachedViewById(R.id.wishlist_card);
            if (!Boolean.FALSE.equals(group != null ? group.getTag() : null)) {
                ConstraintLayout card = (ConstraintLayout) this.findCachedViewById(R.id.wishlist_card);
                if (card != null) {
                    TextViewExtKt.show(card);
                }
            }
        }
    }

    public void showWeather(WeatherForecastResult result) {
    }

    /**
     * Fills the arrangement card and passes now to the adapter with the list. Unlike the other
     * callbacks, it only toggles the empty hint and never hides or shows arrange_card itself.
     */
    @Override
    public void onPlansLoaded(List<? extends DayItem> arrangements, long now) {
        ArrangementAdapter adapter = this.arrangementAdapter;
        adapter.setData(arrangements, now);
        if (arrangements.isEmpty()) {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_arrange);
            if (emptyView != null) {
                TextViewExtKt.show(emptyView);
            }
        } else {
            TextView emptyView = (TextView) this.findCachedViewById(R.id.tv_no_arrange);
            if (emptyView != null) {
                TextViewExtKt.hide(emptyView);
            }
        }

        // Only the first non-empty list posts PositionEvent with (0, 0, true). Later lists skip
        // it, because hasShownArrange stays true.
        if (!this.hasShownArrange && !arrangements.isEmpty()) {
            this.hasShownArrange = true;
            PositionEvent.poster.post(0, 0, true);
        }
    }

    /**
     * The order matters. The presenter must exist before initRecyclers and loadAll, the adapters
     * must exist before loadAll hands them results, and the card views must be in the cache before
     * applyHomeCardOrder reorders them. Registering on the bus last means no handler runs before
     * all of this is in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.presenter = new SearchPresenter(this);
        this.hideEmptyCards = new AppSettings(this.getActivity()).isHideEmptyCards();
        this.initRecyclers();
        this.setClickListeners();
        this.applyHomeCardOrder();
        this.loadAll();
        EventBusHelper.register(this);
    }

    /**
     * Unregistering here stops the bus handlers from reaching views that are gone. Clearing the
     * cache drops references to the destroyed views, so a recreated view is looked up afresh. A
     * delayed runnable that fires later finds no nested_list and does nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        LocationClient client = this.locationClient;
        if (client != null) {
            client.stop();
        }

        this.presenter.release();
        this.clearViewCache();
    }

    /**
     * Reports a failure as a toast with the throwable's message.
     */
    @Override
    public void onError(Throwable throwable) {
        ToastUtils.show(this.getActivity(), throwable.getMessage());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The day info is refreshed only when the pager's adapter reports that it is stale.
        if (this.dayInfoAdapter.shouldRefresh()) {
            this.refreshDayInfo();
        }
    }

    /**
     * Debounces arrangement reloads by removing any pending runnable before posting a new one.
     * Example: calls at t=0 and t=400 ms with delay 1000 give a single loadAgendaForDay at about
     * t=1400 ms. The runnable checks nested_list again when it runs, so it does nothing once the
     * view is gone. It also refreshes the today home-screen widgets.
     */
    private final void postArrangeRefresh(long delay) {
        NestedScrollView scrollView;
        if (this.refreshRunnable != null) {
            scrollView = (NestedScrollView) this.findCachedViewById(R.id.nested_list);
            if (scrollView != null) {
                scrollView.removeCallbacks(this.refreshRunnable);
            }
        }

        this.refreshRunnable = new Runnable() {
            @Override
            public final void run() {
                if ((NestedScrollView) HomeTodayFragment.this.findCachedViewById(R.id.nested_list) != null) {
                    HomeTodayFragment.getPresenter(HomeTodayFragment.this).loadAgendaForDay(System.currentTimeMillis());
                    WMCalendarTodayAppWidgetProvider.refreshAll();
                }

            }
        };
        scrollView = (NestedScrollView) this.findCachedViewById(R.id.nested_list);
        if (scrollView != null) {
            scrollView.postDelayed(this.refreshRunnable, delay);
        }

    }

    /**
     * The same debounce as postArrangeRefresh, for loadSubscriptions. The runnable loads the now
     * captured when it was posted, not the time it runs, and a later post replaces both the delay
     * and that value.
     */
    private final void postScheduleRefresh(final long now, long delay) {
        FrameLayout layout;
        if (this.delayedRunnable != null) {
            layout = (NestedScrollView) this.findCachedViewById(R.id.nested_list);
            if (layout != null) {
                layout.removeCallbacks(this.delayedRunnable);
            }
        }

        this.delayedRunnable = new Runnable() {
            @Override
            public final void run() {
                if ((NestedScrollView) HomeTodayFragment.this.findCachedViewById(R.id.nested_list) != null) {
                    HomeTodayFragment.getPresenter(HomeTodayFragment.this).loadSubscriptions(now);
                }

            }
        };
        layout = (NestedScrollView) this.findCachedViewById(R.id.nested_list);
        if (layout != null) {
            layout.postDelayed(this.delayedRunnable, delay);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onNoteListUpdateEvent(NotesRefreshEvent event) {
    }

    /**
     * Reloads only the schedules card.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onLocalFestivalChangeEvent(LocalFestivalChangeEvent event) {
        this.loadSchedules(System.currentTimeMillis());
    }

    /**
     * This handler and the other goal handlers (delete, activate) reload the arrangement after a
     * 1000 ms debounce and reload goal days at once. The day-offset handler reloads goal days
     * only.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onGoalUpdateEvent(GoalToggle event) {
        this.postArrangeRefresh(1000L);
        this.loadBooks(System.currentTimeMillis());
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onScheduleSyncResultEvent(StarFlag event) {
        // The sync handlers reload only on success. A failed sync leaves every card as it is.
        if (event.isSuccess()) {
            this.loadSchedules(System.currentTimeMillis());
            this.postArrangeRefresh(1000L);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onReminderSyncResultEvent(BaseFlag event) {
        if (event.isSuccess()) {
            this.loadReminders(System.currentTimeMillis());
        }

    }

    /**
     * A successful subscription sync posts both delayed reloads: subscriptions after 1500 ms and
     * the arrangement after 1000 ms.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onSubscriptionSyncResultEvent(HideFlag event) {
        if (event.isSuccess()) {
            this.postScheduleRefresh(System.currentTimeMillis(), 1500L);
            this.postArrangeRefresh(1000L);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onPlanEntitySyncEvent(PinFlag event) {
        if (event.isSuccess()) {
            this.postArrangeRefresh(1000L);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onGoalDeleteEvent(GoalSelection event) {
        this.postArrangeRefresh(1000L);
        this.loadBooks(System.currentTimeMillis());
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onGoalDayUpdateEvent(GoalDayOffset event) {
        this.loadBooks(System.currentTimeMillis());
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onGoalActivateEvent(GoalUpdateEvent event) {
        this.postArrangeRefresh(1000L);
        this.loadBooks(System.currentTimeMillis());
    }

    /**
     * Each changed part of the synced preferences is handled on its own. Schedules reload only
     * when their card is VISIBLE; a GONE card keeps its old data until the next refreshCards.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onPreferenceSyncResultEvent(PreferenceSyncEvent event) {
        if (event.isHomeCardChanged()) {
            this.applyHomeCardOrder();
        }

        if (event.isScheduleSettingChanged()) {
            ViewGroup group = (ConstraintLayout) this.findCachedViewById(R.id.schedules_card);
            if (group != null && group.getVisibility() == View.VISIBLE) {
                this.loadSchedules(System.currentTimeMillis());
            }
        }

        if (event.isShortcutChanged()) {
            this.dayInfoAdapter.refreshShortcuts();
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onMsgUnreadCountEvent(MsgUnreadCountChangedEvent event) {
        // Forwarded to the pager adapter, which owns the unread-count display.
        this.dayInfoAdapter.refreshUnreadCount();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onUserAvatarChangeEvent(Url event) {
        this.reloadCards();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onRefreshDataEvent(RefreshDataEvent event) {
        this.reloadCards();
        this.refreshCards();
    }

    /**
     * The event index selects which cards reload. Example: index 3 posts the subscription and
     * arrangement reloads, both with 2000 ms delays, while index 6 or any other unlisted value
     * does nothing.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onDataChangeEvent(ValueEvent event) {
        long now = System.currentTimeMillis();
        switch (event.getIndex()) {
            case 1:
                this.loadSchedules(now);
                this.postArrangeRefresh(1000L);
                break;
            case 2:
                this.loadReminders(now);
                break;
            case 3:
                this.postScheduleRefresh(now, 2000L);
                this.postArrangeRefresh(2000L);
                break;
            case 4:
                this.postArrangeRefresh(1000L);
                break;
            case 5:
                this.postArrangeRefresh(1000L);
                this.loadBooks(now);
                break;
            case 7:
                this.loadPunch(now);
                break;
            default:
                break;
        }

    }

    /**
     * Tells the day info pager about the new day first, then reloads the time-dependent cards
     * through refreshCards.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onTodayChangeEvent(TimeHolder event) {
        this.dayInfoAdapter.onTodayChanged();
        this.refreshCards();
    }

    /**
     * Rebinds the arrangement rows without loading new data. This happens only when isPageStopped
     * returns true and the list has at least one item.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onTimeTickEvent(TimeTickEvent event) {
        if (this.isPageStopped()) {
            if (this.arrangementAdapter.getItemCount() > 0) {
                RecyclerView.Adapter adapterRef = this.arrangementAdapter;
                adapterRef.notifyDataSetChanged();
            }
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onHomeCardShortcutChangedEvent(ShortcutChangedEvent event) {
        // Has the same effect as the shortcut branch of onPreferenceSyncResultEvent.
        this.dayInfoAdapter.refreshShortcuts();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onTodayScheduleShowFestivalChangedEvent(FestivalShowChangedEvent event) {
        ViewGroup group = (ConstraintLayout) this.findCachedViewById(R.id.schedules_card);
        // Skipped unless the schedules card is VISIBLE.
        if (group != null && group.getVisibility() == View.VISIBLE) {
            this.loadSchedules(System.currentTimeMillis());
        }

    }

    /**
     * hideEmptyCards is re-read first, so that the loads started by refreshCards apply the new
     * setting to cards that applyHomeCardOrder has just reordered and re-tagged.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onHomeCardChangedEvent(HomeCardChangedEvent event) {
        AppSettings viewSettings = new AppSettings(this.getActivity());
        this.hideEmptyCards = viewSettings.isHideEmptyCards();
        this.applyHomeCardOrder();
        this.refreshCards();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_today;
    }

    /**
     * Returns null without caching when the fragment has no view, which callers use as the sign
     * that the view is destroyed. Otherwise the result of findViewById is stored even when it is
     * null; a stored null reads back as a miss, so that id is looked up again on each call.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Must run when the view is destroyed. Otherwise views from the old hierarchy would be
     * returned after the view is recreated.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
