package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

/** A category lists the server's subscriptions; an item opens its detail, where subscribing stores it. */
@RunWith(RobolectricTestRunner.class)
public class CateSubscriptionActivityTest {

    @Rule public final AccountTestServer server = new AccountTestServer()
            .reply("subscription?", "{\"status\":1,\"data\":[{\"type_id\":3,\"type_name\":\"节日\",\"type_node\":["
                    + "{\"item_id\":77,\"item_name\":\"Lantern festival\",\"parent_id\":300,\"type_id\":1,\"is_parent\":0}]}]}")
            .reply("/", "{\"status\":1,\"data\":[]}");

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
