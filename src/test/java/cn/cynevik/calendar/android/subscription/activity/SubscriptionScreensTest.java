package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.Gson;

import api.callback.AccountTestServer;
import app.base.util.UserSession;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.SubscriptionMore;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import subscription.SubscriptionEntry;

/** Subscriptions: the search shows the server's matches; an item's detail shows its days and subscribes; the limit page leads to the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest {

    @Rule public final AccountTestServer server = new AccountTestServer();

    @Test
    public void searchShowsTheServerMatches() {
        server.reply("/subscription/search/Lantern", "{\"status\":1,\"data\":[{\"type_id\":3,\"item_id\":78,"
                + "\"item_name\":\"Lantern walks\",\"parent_id\":300,\"is_parent\":0}]}");
        SubscriptionSearchActivity search = Robolectric.buildActivity(SubscriptionSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_input);
        input.setText("Lantern");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertTrue(((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void itemDetailShowsItsDaysAndSubscribes() {
        server.reply("/", "{\"status\":1,\"data_type\":1,\"data\":[{\"id\":1,\"timestamp\":1739577600,\"text\":\"Lantern Festival\"}]}");
        // The entry as the category list builds it from the server's node.
        SubscriptItemEntity item = new Gson().fromJson("{\"item_id\":77,\"item_name\":\"Festivals\",\"parent_id\":300,"
                + "\"type_id\":1}", SubscriptionMore.DataBean.TypeNodeBean.class).toEntity(UserSession.getUserIdInt());
        SubscriptionEntry entry = new SubscriptionEntry().setEntryId(77).setTime("Festivals").setNote("77")
                .setEnabled(false).setVisible(true).setEntity(item);

        SubscriptionItemDetailActivity detail = Robolectric.buildActivity(SubscriptionItemDetailActivity.class,
                new Intent().putExtra("model", entry)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        detail.findViewById(R.id.btn_subs).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao().queryBuilder()
                .where(SubscriptItemEntityDao.Properties.ItemId.eq(77)).count());
    }

    @Test
    public void limitPageOpensTheUpgrade() {
        SubscriptionLimitUpgradeActivity limit = Robolectric.buildActivity(SubscriptionLimitUpgradeActivity.class).setup().get();
        limit.findViewById(R.id.btn_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(limit).getNextStartedActivity().getComponent().getClassName());
    }
}
