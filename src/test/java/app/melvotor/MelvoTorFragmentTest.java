/*
 * Tests an extension page from end to end. A Category of type 1 is stored, DiscoverFragment is
 * hosted in a plain FragmentActivity, and tapping its row of item type 2 starts an activity whose
 * key extra is the bundled asset URL ending in the category id. That intent builds
 * MelvoTorActivity, whose first fragment's WebView must have loaded the URL. The test then calls
 * the appApi JavaScript interface directly with a content_insert request. It checks both the
 * stored ExtContentEntity row and the callback script sent back to the page.
 */
package app.melvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.goal.theme.JsInvoker;
import app.model.ListItem;
import app.model10.Category;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.extension.activity.MelvoTorActivity;
import cn.cynevik.assistant.android.discover.main.fragment.DiscoverFragment;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ExtContentEntityDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A page added to discover opens the bundled extension page on its entry list, and an entry the
 * page inserts through the bridge is stored and answered to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MelvoTorFragmentTest {

    @Test
    public void discoverPageOpensTheExtensionPageWhoseInsertIsStored() throws Exception {
        // IO-scheduled work runs on the calling thread, so the discover list loads and the insert
        // completes within the test's own steps.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Category page = new Category();
        page.setParentId(0);
        page.setName("书单");
        page.setIcon("");
        page.setType(1);
        // The DAO returns the new row id, which both the entry URL and the inserted content refer
        // to.
        long id = WMApplication.getInstance().getDaoSession().getExtCategoryEntityDao().insert(page);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        RecyclerView entries = host.findViewById(R.id.recycler_view);
        // Lays out the list in a 1000 by 3000 box so that view holders exist for
        // findViewHolderForAdapterPosition.
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 3000);
        List<?> rows = ((BaseQuickAdapter<?, ?>) entries.getAdapter()).getData();
        int row = -1;
        // Keeps the index of the last row whose item type is 2. If no row matches, row stays -1,
        // the holder lookup returns null and the click throws.
        for (int i = 0; i < rows.size(); i++) {
            if (((ListItem) rows.get(i)).getItemType() == 2) row = i;
        }
        entries.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // For a category id of 7 the expected URL ends in #/type/list/7.
        String url = "file:///android_asset/ext/index.html#/type/list/" + id;
        assertEquals(url, opened.getStringExtra("key"));

        MelvoTorActivity ext = Robolectric.buildActivity(MelvoTorActivity.class, opened).setup().get();
        // Confirms that the bundled page contains content_insert, the action name the bridge is
        // called with below.
        try (InputStream asset = ext.getAssets().open("ext/index.html")) {
            assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("content_insert"));
        }
        // The first hosted fragment is taken to be the MelvoTorFragment. The WebView inside its
        // wrapper is shadowed so the test can read loaded URLs, registered interfaces and
        // evaluated script.
        ShadowWebView web = shadowOf((WebView) ((MelvoTorFragment) ext.getSupportFragmentManager().getFragments().get(0)).getWebView().getWebView());
        assertEquals(url, web.getLastLoadedUrl());
        ((JsInvoker) web.getJavascriptInterface("appApi")).run("content_insert",
                "{\"_category_id\":" + id + ",\"type\":0,\"title\":\"三体\"}", "appCallback1");
        // The bridge call passes the action name, a JSON body naming the category id, and the
        // callback name; idling the main looper lets any posted reply run.
        ShadowLooper.idleMainLooper();
        // Restores the default RxJava schedulers so later tests are not affected.
        RxJavaPlugins.reset();

        ExtContentEntityDao contents = WMApplication.getInstance().getDaoSession().getExtContentEntityDao();
        // Exactly one content row with this category id and title exists.
        assertEquals(1, contents.queryBuilder().where(ExtContentEntityDao.Properties._category_id.eq(id),
                ExtContentEntityDao.Properties.Title.eq("三体")).count());
        // The reply calls the named callback with a JSON object that starts with the new content
        // id.
        assertTrue(web.getLastEvaluatedJavascript().startsWith("javascript:appCallback1({\"_content_id\":"));
    }
}
