package cn.cynevik.assistant.android.main;

import java.lang.reflect.Method;
import java.util.List;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;

import com.umeng.umcrash.UMCrash;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import android.os.Bundle;
import androidx.work.impl.constraints.trackers.Trackers;
import app.time.AlarmScheduler;
import butterknife.internal.ClickDebounce;

/**
 * Test aid: the app's own application, which also reopens the static click gates (ButterKnife's
 * and the app's tap guard) before each test, as one test's last click must not swallow the next
 * test's first, and drops WorkManager's process-wide constraint trackers, which would otherwise go
 * on reading the network of the first test's app that made them. It also frees the event bus's
 * main-thread poster, which outlives each test's app: Robolectric clears the main looper after a
 * test, and a poster whose message went with it waits for that message for good, so no event
 * posted off the main thread (a sync's LockFlag, the socket's StatusCode) would reach a later
 * test's screens. Likewise the recogniser stand-in's session listening, whose callbacks went with
 * that looper, and the words it was given and never heard, are dropped, so a later test's words go
 * to that test's session, and the alarm scheduler's mark of the next notice time, which a later
 * test's app, like a new process, starts without. As it loads, it has Retrofit take a device's platform, as it does on
 * Android's VM, so that a call's callback comes on the main thread, not on OkHttp's (Retrofit picks
 * its platform once, by the VM's name). It turns off the crash reports of the analytics SDK that the
 * app starts: this JVM is no process that they can end, and their handler of an uncaught error
 * blocks the main thread for good. robolectric.properties names it.
 */
public class TestWMApplication extends WMApplication implements TestLifecycleApplication {

    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Override
    public void onCreate() {
        Bundle crashReports = new Bundle();
        crashReports.putBoolean(UMCrash.KEY_ENABLE_CRASH_JAVA, false);
        crashReports.putBoolean(UMCrash.KEY_ENABLE_CRASH_NATIVE, false);
        crashReports.putBoolean(UMCrash.KEY_ENABLE_ANR, false);
        UMCrash.initConfig(crashReports);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
        ClickDebounce.reset();
        Trackers.setInstance(null);
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        Object left = ReflectionHelpers.getField(poster, "queue");
        while (ReflectionHelpers.callInstanceMethod(left, "poll") != null) {
            // the finished test's events go with its looper's messages
        }
        ReflectionHelpers.setField(poster, "handlerActive", false);
        ReflectionHelpers.setStaticField(MyRecognizer.class, "listening", null);
        ReflectionHelpers.<List<?>>getStaticField(MyRecognizer.class, "spoken").clear();
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "nextAlarmTime", 0L);
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
