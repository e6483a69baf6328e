/*
 * Drives the time-note add screen into its place list, gives the list's adapter one place by hand,
 * taps that row, and checks that the add screen shows the place's name. It then checks that saving
 * stores one note carrying the content and the place's name and address. RxJava IO work runs on
 * the calling thread from the start until after the save.
 */
package app.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.model.item.NamedValue;
import app.timenote.PoiListAdapter;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.timenote.activity.PoiListActivity;
import cn.cynevik.assistant.android.discover.timenote.activity.TimeNoteAddActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.TimeNoteEntityDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A place picked from the place list is shown on the time-note add screen and saved with the note.
 * The places come from the location service, whose stand-in locates nothing, so the test lists
 * one place as the service would.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiListFragmentTest {

    @Test
    public void pickedPlaceIsShownAndSavedWithTheNote() {
        // The trampoline scheduler runs IO work inline on the calling thread, so idling the main
        // looper is enough to see what that work produced.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        TimeNoteAddActivity add = Robolectric.buildActivity(TimeNoteAddActivity.class).setup().get();
        add.findViewById(R.id.cl_location).performClick();
        // The list is built from the very intent the location row started, so it gets whatever
        // extras the add screen put in it.
        PoiListActivity places = Robolectric.buildActivity(PoiListActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        RecyclerView list = places.findViewById(R.id.recycler_view);
        List<NamedValue> found = new ArrayList<>();
        found.add(new NamedValue("西湖", "杭州市西湖区"));
        ((PoiListAdapter) list.getAdapter()).setNewData(found);
        // A fixed 1000 by 2000 layout makes the list create its row views. Without it,
        // findViewHolderForAdapterPosition(0) returns null and the click below throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs what the row click posted to the main looper, so the list's finish and the add
        // screen's update happen before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(places.isFinishing());
        assertEquals("西湖", ((TextView) add.findViewById(R.id.tv_location)).getText().toString());

        ((EditText) add.findViewById(R.id.content)).setText("湖边散步");
        add.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        // The reset comes only after the save has been idled through, so the insert also ran
        // inline and the query below reads the stored row.
        RxJavaPlugins.reset();
        TimeNoteEntityDao notes = WMApplication.getInstance().getDaoSession().getTimeNoteEntityDao();
        assertEquals(1, notes.queryBuilder().where(TimeNoteEntityDao.Properties.Content.eq("湖边散步"),
                TimeNoteEntityDao.Properties.PoiName.eq("西湖"), TimeNoteEntityDao.Properties.PoiAddress.eq("杭州市西湖区")).count());
    }
}
