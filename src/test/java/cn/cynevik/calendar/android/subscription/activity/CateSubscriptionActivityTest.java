package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppSettings;
import butterknife.internal.ClickDebounce;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A category lists the server's subscriptions; an item opens its detail, where subscribing stores it. */
@RunWith(RobolectricTestRunner.class)
public class CateSubscriptionActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void serve() throws Exception {
        ClickDebounce.reset();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("subscription?")) {
                    return new MockResponse().setBody("{\"status\":1,\"data\":[{\"type_id\":3,\"type_name\":\"节日\",\"type_node\":["
                            + "{\"item_id\":77,\"item_name\":\"Lantern festival\",\"parent_id\":300,\"type_id\":1,\"is_parent\":0}]}]}");
                }
                return new MockResponse().setBody("{\"status\":1,\"data\":[]}");
            }
        });
        server.start();
        new AppSettings(app).setServerAddress(server.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        RxJavaPlugins.reset();
        server.shutdown();
    }

    @Test
    public void categoryItemOpensAndIsSubscribed() {
        Intent intent = new Intent().putExtra("id", 300).putExtra("ext", "节日");
        CateSubscriptionActivity category = Robolectric.buildActivity(CateSubscriptionActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView items = category.findViewById(R.id.recycler_view);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        items.findViewHolderForAdapterPosition(items.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent sent = shadowOf(category).getNextStartedActivity();
        SubscriptionItemDetailActivity detail = Robolectric.buildActivity(SubscriptionItemDetailActivity.class, sent).setup().get();
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.btn_subs).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao().queryBuilder().count());
    }
}
