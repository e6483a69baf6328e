/*
 * Stores a folder Page with PageDao, opens the notebook list and checks that its adapter holds
 * that page. RxJava's io scheduler is swapped for trampoline so the database load runs on the
 * calling thread, which lets idling the main looper put the list in place. RxJavaPlugins.reset()
 * undoes the swap before the assertion, so later tests get the usual schedulers even when this one
 * fails.
 */
package cn.cynevik.assistant.android.notes.activity;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The notebook manager lists the user's notebooks from the database. */
@RunWith(RobolectricTestRunner.class)
public class NoteCategoryListActivityTest {

    @Test
    public void listsStoredNotebooks() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Page notebook = new Page();
        notebook.setName("Work");
        // setFolder(true) is what makes this page count as a notebook for the list.
        notebook.setFolder(true);
        WMApplication.getInstance().getDaoSession().getPageDao().insert(notebook);

        NoteCategoryListActivity activity = Robolectric.buildActivity(NoteCategoryListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        boolean shown = false;
        // Every item is scanned because the list may hold other notebooks too.
        for (Object page : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            shown |= "Work".equals(((Page) page).getName());
        }
        RxJavaPlugins.reset();
        assertTrue(shown);
    }
}
