/*
 * Applies two pull replies for category 42 of user 7 that differ only in name. Afterwards exactly
 * one row must exist, carrying the second name, so a repeated pull updates by category id instead
 * of inserting again.
 */
package app.sync2;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

/** A pulled category is stored in the app's database, and a later pull of it updates that row. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCategorySyncTest {

    /**
     * Builds a status-1 reply with one category. The name is spliced raw into the JSON, so it must
     * not contain quotes.
     */
    private static JSONObject reply(String name) throws Exception {
        return new JSONObject("{\"body\":{\"status\":1,\"data\":[{\"category_id\":42,\"user_id\":7,"
                + "\"category_name\":\"" + name + "\",\"modify_id\":3}]}}");
    }

    @Test
    public void pullStoresThenUpdatesTheCategory() throws Exception {
        ScheduleCategorySync sync = new ScheduleCategorySync();
        sync.applyPull(reply("Work"), 0);
        sync.applyPull(reply("Office"), 0);

        List<ScheduleCategoryEntity> rows = WMApplication.getInstance().getDaoSession()
                .getScheduleCategoryEntityDao().loadAll();
        // One row, not two, after pulling the same category id twice.
        assertEquals(1, rows.size());
        assertEquals("Office", rows.get(0).getCategoryName());
    }
}
