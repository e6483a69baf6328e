package cn.cynevik.assistant.android.main;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import androidx.work.impl.constraints.trackers.Trackers;
import butterknife.internal.ClickDebounce;

/**
 * Test aid: the app's own application, which also reopens the static click gates (ButterKnife's
 * and the app's tap guard) before each test, as one test's last click must not swallow the next
 * test's first, and drops WorkManager's process-wide constraint trackers, which would otherwise go
 * on reading the network of the first test's app that made them. robolectric.properties names it.
 */
public class TestWMApplication extends WMApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        ClickDebounce.reset();
        Trackers.setInstance(null);
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
