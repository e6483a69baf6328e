package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandIn;
import app.base.util.UserSession;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;
import cn.cynevik.calendar.android.subscription.fragment.MoreSubscriptionFragment;
import cn.cynevik.calendar.android.subscription.fragment.MySubscriptionFragment;
import cn.cynevik.calendar.android.subscription.fragment.SubscriptEventsFragment;

/**
 * The subscriptions page lists the user's subscribed calendars on its "mine" tab (where one can be
 * unsubscribed), their events on
 * the events tab (an event opens its detail) and the server's (the stand-in's) categories on the more tab (a
 * category opens its screen).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPagerActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    /** The newest shown dialog with a positive button: one that a background task of an earlier test posts may come later. */
    private static Dialog confirmDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int i = shown.size() - 1;
        while (shown.get(i).findViewById(R.id.positive) == null) i--;
        return shown.get(i);
    }

    private static RecyclerView list(List<Fragment> pages, Class<?> page) {
        for (Fragment fragment : pages) {
            if (page.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                list.measure(0, 0);
                list.layout(0, 0, 1000, 2000);
                return list;
            }
        }
        return null;
    }

    @Test
    public void tabsListTheSubscribedItemItsEventsAndTheCategories() throws Exception {
        WMApplication app = WMApplication.getInstance();
        SubscriptItemEntity holidays = new SubscriptItemEntity();
        holidays.setSid(UserSession.getAppToken());
        holidays.setUser_id(UserSession.getUserIdInt());
        holidays.setItemId(77);
        holidays.setName("Public holidays");
        app.getDaoSession().getSubscriptItemEntityDao().insert(holidays);
        SubscriptItemEventEntity day = new SubscriptItemEventEntity();
        day.setUser_id(UserSession.getUserIdInt());
        day.setItemId(77);
        day.setEvent("Lantern Festival");
        day.setTime(System.currentTimeMillis() / 1000 + 86400);
        app.getDaoSession().getSubscriptItemEventEntityDao().insert(day);

        SubscriptionPagerActivity pager = Robolectric.buildActivity(SubscriptionPagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<Fragment> pages = pager.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        RecyclerView mine = list(pages, MySubscriptionFragment.class);
        assertEquals(1, mine.getAdapter().getItemCount());

        // The events tab shows the day row and the event; the event opens its detail.
        RecyclerView events = list(pages, SubscriptEventsFragment.class);
        int last = events.getAdapter().getItemCount() - 1;
        events.findViewHolderForAdapterPosition(last).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(pager.getSupportFragmentManager().findFragmentByTag("event_detail"));

        // The more tab lists the server's categories; an expandable one opens the category screen.
        RecyclerView more = list(pages, MoreSubscriptionFragment.class);
        more.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(CateSubscriptionActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        // Unsubscribing on the mine tab, once confirmed, drops the item and its events.
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_subs).performClick();
        confirmDialog().findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, mine.getAdapter().getItemCount());
        assertEquals(0, app.getDaoSession().getSubscriptItemEventEntityDao().count());
    }
}
