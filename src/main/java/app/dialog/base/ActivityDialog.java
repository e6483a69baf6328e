/*
 * Extends ActivityPresenter with an empty onCreate, so it only hands the activity and login
 * listener to the superclass constructor.
 */
package app.dialog.base;

import android.app.Activity;

import auth2.LoginListener;

import ui.presenter.ActivityPresenter;

public class ActivityDialog extends ActivityPresenter {

    public ActivityDialog(Activity activity, LoginListener loginListener) {
        super(activity, loginListener);
    }

    @Override
    public void onCreate() {

    }
}
