/*
 * Reports to a Subject whether the activity's content view is at a given full height, or, when
 * AppUtils.isSpecialRom() is true, whether a global system setting flags the navigation bar as
 * minimized. As a lifecycle observer it attaches on ON_RESUME and detaches on ON_STOP. It attaches
 * either a layout-change listener or a global-layout listener on the decor view, depending on that
 * same check. The activity is held weakly, and any callback that finds it cleared emits false.
 */
package cn.cynevik.calendar.android.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

import io.reactivex.subjects.Subject;

import app.util.AppUtils;

public class LayoutChangeObserver implements ViewTreeObserver.OnGlobalLayoutListener, LifecycleObserver, View.OnLayoutChangeListener {

    /**
     * Weak so this observer does not keep the activity alive; each callback checks it first and
     * emits false once it has been cleared.
     */
    private WeakReference<AppCompatActivity> activityRef;
    private Subject<Boolean> stateSubject;
    /**
     * Content height that counts as full; only an exact match emits true.
     */
    private int fullHeight;
    /**
     * Starts at 0, so the first layout with a nonzero height always emits, while a first measured
     * height of 0 emits nothing.
     */
    private int lastHeight;

    public LayoutChangeObserver(AppCompatActivity activity, Subject<Boolean> stateSubject, int fullHeight) {
        this.activityRef = new WeakReference<>(activity);
        this.stateSubject = stateSubject;
        this.fullHeight = fullHeight;
    }

    @Override
    public void onGlobalLayout() {
        if (this.activityRef.get() == null) {
            this.stateSubject.onNext(Boolean.FALSE);
            return;
        }
        int height = this.activityRef.get().findViewById(android.R.id.content).getHeight();
        // Emits only on change: going from 2000 to 1400 px emits false once, and further layouts
        // at 1400 emit nothing.
        if (this.lastHeight != height) {
            this.lastHeight = height;
            this.stateSubject.onNext(
                    Boolean.valueOf(height == this.fullHeight));
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        if (activityRef.get() == null) {
            stateSubject.onNext(Boolean.valueOf(false));
            return;
        }
        // Minimized navigation bar state from the system settings
        int state = Settings.Global.getInt(activityRef.get().getContentResolver(), "navigationbar_is_min", 0);
        // Unlike onGlobalLayout, this emits on every layout change even if the value is the same;
        // the setting defaults to 0 when absent, and only 1 counts as true.
        stateSubject.onNext(Boolean.valueOf(state == 1));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Activity activity = activityRef.get();
        if (activity != null) {
            if (AppUtils.isSpecialRom())
                activity.getWindow().getDecorView().addOnLayoutChangeListener(this);
            else {
                ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
                // Removing before adding keeps one registration when ON_RESUME fires again after a
                // pause without an ON_STOP in between.
                observer.removeOnGlobalLayoutListener(this);
                observer.addOnGlobalLayoutListener(this);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Activity activity = activityRef.get();
        if (activity != null) {
            // Has to take the same branch as onResume, so the listener that was registered is the
            // one removed.
            if (AppUtils.isSpecialRom())
                activity.getWindow().getDecorView().removeOnLayoutChangeListener(this);
            else
                activity.getWindow().getDecorView()
                        .getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
        }
    }

}
