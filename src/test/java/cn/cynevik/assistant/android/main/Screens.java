package cn.cynevik.assistant.android.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import app.home2.HomeTab;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.widget.TabView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test rule: after the test, finishes and destroys each screen the test opened, as leaving it
 * does. Left open, a screen stays on the event bus with its window, and what it started (the
 * calendar synchronizer, jobs, timers) runs on into later tests, whose app is another. Also the
 * checks that screen tests share.
 */
public class Screens extends ExternalResource implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> open = new ArrayList<>();
    private final Set<Activity> started = new HashSet<>();
    private final Set<Activity> resumed = new HashSet<>();

    /** Whether the screen shows the page, resumed with its view. */
    public static boolean shows(FragmentActivity activity, String page) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(page) && fragment.isResumed() && fragment.getView() != null) return true;
        }
        return false;
    }

    /** Whether done holds within five seconds, running the main looper meanwhile. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens the screen that from started last, once it has. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception {
        Intent[] sent = new Intent[1];
        assertTrue(until(() -> (sent[0] = shadowOf(from).getNextStartedActivity()) != null));
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(sent[0].getComponent().getClassName()), sent[0]).setup().get();
    }

    /** Whether the view, laid out 1080 by 4000 pixels, shows each text in some text view. */
    public static boolean showsTexts(View view, String... texts) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        for (String text : texts) {
            if (!showsText(view, text)) return false;
        }
        return true;
    }

    /** The text of the latest toast, which the app shows in its own layout. */
    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** Whether the latest toast shows the text within five seconds, running the main looper meanwhile. */
    public static boolean toasts(String text) throws InterruptedException {
        return until(() -> ShadowToast.getLatestToast() != null && text.equals(toastText()));
    }

    /** A finger held on the bar's tab until the bar takes it as a long press. */
    public static void longPress(TabView tabs, HomeTab tab) {
        View indicator = tabs.getIndicateView(tabs.findTabById(tab.getCode()));
        float x = indicator.getX() + indicator.getWidth() / 2f;
        float y = indicator.getY() + indicator.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Override
    protected void before() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void after() {
        closeAll();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    /** Finishes and destroys each screen open now. */
    public void closeAll() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            activity.finish();
            if (resumed.contains(activity)) instrumentation.callActivityOnPause(activity);
            if (started.contains(activity)) {
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performStop",
                        ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test"));
            }
            instrumentation.callActivityOnDestroy(activity);
        }
        ShadowLooper.idleMainLooper();
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) { open.add(activity); }
    @Override public void onActivityStarted(Activity activity) { started.add(activity); }
    @Override public void onActivityResumed(Activity activity) { resumed.add(activity); }
    @Override public void onActivityPaused(Activity activity) { resumed.remove(activity); }
    @Override public void onActivityStopped(Activity activity) { started.remove(activity); }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { open.remove(activity); }
}
