/*
 * Adds one tools widget through Robolectric's AppWidgetManager shadow and checks that the drawn
 * view has click listeners on its note and to-do buttons. The I/O scheduler is made to run its
 * work on the test thread for the test, then reset afterwards.
 */
package cn.cynevik.assistant.android.main.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;

import cn.cynevik.android.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Adding the tools widget loads its stored setting and shows its quick-create buttons. */
@RunWith(RobolectricTestRunner.class)
public class WMToolsAppWidgetProviderTest {

    @After
    public void reset() {
        // Puts back RxJava's default schedulers after the test, so the trampoline set in the test
        // does not carry into later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void addedWidgetShowsItsButtons() {
        // With the trampoline, work scheduled on the I/O scheduler runs at once on the calling
        // thread, so the widget's setting is loaded before createWidget returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Creating the widget has the provider handle an update and draw the given layout for the
        // new id.
        int id = shadowOf(manager).createWidget(WMToolsAppWidgetProvider.class, R.layout.wm_appwidget_tools);
        // Runs any main-looper work the update posted, so the bound listeners are in place before
        // the view is read.
        ShadowLooper.idleMainLooper();
        View widget = shadowOf(manager).getViewFor(id);
        // The layout alone has no click handlers; the provider's render binds them.
        assertTrue(widget.findViewById(R.id.tv_add_note).hasOnClickListeners());
        assertTrue(widget.findViewById(R.id.tv_add_todo).hasOnClickListeners());
    }
}
