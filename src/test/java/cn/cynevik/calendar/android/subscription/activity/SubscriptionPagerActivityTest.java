package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.fragment.MySubscriptionFragment;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The subscriptions page lists the user's subscribed calendars on its "mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPagerActivityTest {

    @Test
    public void mineTabListsTheSubscribedItem() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setBody("{\"status\":1,\"data\":[]}");
                }
            });
            new AppSettings(app).setServerAddress(server.url("/").toString());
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
            RxJavaPlugins.reset();
            assertEquals(1, ((RecyclerView) mine.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        }
    }
}
