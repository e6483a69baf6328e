/*
 * Base for helpers that act for an activity and report to a list event listener; each subclass
 * decides what onAction does for each type. After release both references are null, so getContext
 * would then throw NullPointerException.
 */
package ui.presenter;

import android.app.Activity;
import android.content.Context;

import app.schedule.callback.ListEventListener;

public abstract class ActivityDelegate {

    protected Activity activity;
    protected ListEventListener callback;

    public ActivityDelegate(Activity activity, ListEventListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public abstract void onAction(int type);

    public void release() {
        activity = null;
        callback = null;
    }

    public Context getContext() {
        return activity.getApplicationContext();
    }
}
