package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import app.calendar.pager.ListPagerAdapter;
import app.events2.Paging;
import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;
import app.util.EventBusHelper;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.calendar.android.calendar.service.CalendarWorkerHelper;
import cn.cynevik.calendar.android.calendar.service.CalendarWorkerHelperTest;
import cn.cynevik.calendar.android.subscription.fragment.MoreSubscriptionFragment;
import server.StandIn;

/** Subscribed on the subscription screen, 中华黄历 stores its years' days, and the calendar's day page shows a day's 宜 and 忌. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacSubscriptionTest {

    @Rule public final StandIn standIn = new StandIn();
    @Rule public final Screens screens = new Screens();

    @After
    public void dropOwnWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    /** The view of the day page's almanac row, once the page shows the 10th; null before. */
    private static TextView almanac(MainActivity main, int id) {
        ViewPager pager = main.findViewById(R.id.list_pager);
        RecyclerView list = ((ListPagerAdapter) pager.getAdapter()).getRecyclerView(pager.getCurrentItem());
        View row = list == null ? null : list.findViewById(R.id.almanac_root);
        return row != null && ((TextView) row.findViewById(R.id.tv_date)).getText().toString().contains("10") ? row.findViewById(id) : null;
    }

    /** Whether the subscription's job, which stores the almanac's years, has ended. */
    private static boolean jobEnded() {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(CalendarWorkerHelper.AddSubEventsJobService.class.getName())
                    .get().stream().anyMatch(job -> job.getState() == WorkInfo.State.SUCCEEDED);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list's last row that shows the text (增强日历 heads its group and names its item). */
    private static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (Screens.showsTexts(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void subscribedAlmanacShowsTheDaysSuitAndAvoidOnTheDayPage() throws Exception {
        standIn.logIn("13800000000", "abc123");
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(Arrays.asList(HomeTab.TODAY, HomeTab.CALENDAR),
                Collections.singletonList(HomeTab.PLAN), Collections.emptyList()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabView) main.findViewById(R.id.tab_view)).setSelectedTabById(HomeTab.CALENDAR.getCode());
        assertTrue(until(() -> main.findViewById(R.id.calendar).getHeight() > 0));
        // 2024-02-10 picked, as the year pager posts a picked day.
        EventBusHelper.postEvent(new Paging(2024, 2, 10, true, "cn.cynevik.calendar.android.calendar.fragment.CalendarFragment"));
        // Not subscribed: neither line shows.
        assertTrue(until(() -> almanac(main, R.id.tv_suit) != null));
        assertEquals(View.GONE, almanac(main, R.id.tv_suit).getVisibility());
        assertEquals(View.GONE, almanac(main, R.id.tv_unsuit).getVisibility());

        // 订阅 → 更多: 增强日历 opens its items, where 中华黄历 is subscribed.
        CalendarWorkerHelperTest.useOwnWorkManager();
        controller.pause();
        SubscriptionPagerActivity subscriptions = Robolectric.buildActivity(SubscriptionPagerActivity.class).setup().get();
        RecyclerView[] categories = new RecyclerView[1];
        assertTrue(until(() -> {
            for (Fragment page : subscriptions.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                if (page instanceof MoreSubscriptionFragment) categories[0] = page.requireView().findViewById(R.id.recycler_view);
            }
            return categories[0] != null && row(categories[0], "增强日历") != null;
        }));
        row(categories[0], "增强日历").performClick();
        Activity items = Screens.next(subscriptions);
        RecyclerView almanacItems = items.findViewById(R.id.recycler_view);
        assertTrue(until(() -> row(almanacItems, "中华黄历") != null));
        row(almanacItems, "中华黄历").findViewById(R.id.btn_subs).performClick();
        // The job ends once the years 2018 to 2024 are stored, a row a day.
        assertTrue(until(AlmanacSubscriptionTest::jobEnded) || until(AlmanacSubscriptionTest::jobEnded));
        assertEquals(2557, WMApplication.getInstance().getDaoSession().getHuangLiEntityDao().count());

        // Back on the calendar, the day page shows the day's 宜 and 忌 as the almanac gives them.
        controller.resume();
        Lunar day = Solar.fromYmd(2024, 2, 10).getLunar();
        assertTrue(until(() -> almanac(main, R.id.tv_suit) != null && almanac(main, R.id.tv_suit).getText().length() > 0));
        assertEquals(String.join(" ", day.getDayYi()), almanac(main, R.id.tv_suit).getText().toString());
        assertEquals(String.join(" ", day.getDayJi()), almanac(main, R.id.tv_unsuit).getText().toString());

        // Another user, who has not subscribed, sees neither once the day page reloads.
        controller.pause();
        StandIn.logIn(standIn.user("13900000000", "小林"));
        controller.resume();
        assertTrue(until(() -> almanac(main, R.id.tv_suit) != null && almanac(main, R.id.tv_suit).getVisibility() == View.GONE));
        assertEquals(View.GONE, almanac(main, R.id.tv_unsuit).getVisibility());
    }
}
