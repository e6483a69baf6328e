package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import app.base.util.UserSession;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.fragment.MySubscriptionFragment;

/** The subscriptions page lists the user's subscribed calendars on its "mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPagerActivityTest {

    @Rule public final AccountTestServer server = new AccountTestServer().reply("/", "{\"status\":1,\"data\":[]}");

    @Test
    public void mineTabListsTheSubscribedItem() {
        WMApplication app = WMApplication.getInstance();
        SubscriptItemEntity holidays = new SubscriptItemEntity();
        holidays.setSid(UserSession.getAppToken());
        holidays.setUser_id(UserSession.getUserIdInt());
        holidays.setItemId(77);
        holidays.setName("Public holidays");
        app.getDaoSession().getSubscriptItemEntityDao().insert(holidays);

        SubscriptionPagerActivity pager = Robolectric.buildActivity(SubscriptionPagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MySubscriptionFragment mine = null;
        for (Fragment page : pager.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof MySubscriptionFragment) mine = (MySubscriptionFragment) page;
        }
        assertEquals(1, ((RecyclerView) mine.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
