/*
 * Base presenter tied to an activity and a login listener view. Subclasses implement onCreate and
 * may override the empty onActivityResult and onResume hooks. release sets both references to
 * null, so getContext, which returns the application context, throws NullPointerException if
 * called after release.
 */
package ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import auth2.LoginListener;

public abstract class ActivityPresenter {

    protected Activity activity;
    protected LoginListener view;

    public ActivityPresenter(Activity activity, LoginListener view) {
        this.activity = activity;
        this.view = view;
    }

    public abstract void onCreate();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void release() {
        activity = null;
        view = null;
    }

    public Context getContext() {
        return activity.getApplicationContext();
    }
}
