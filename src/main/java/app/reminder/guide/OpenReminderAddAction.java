/*
 * Runs with an activity, opens the reminder add screen, then finishes that activity.
 */
package app.reminder.guide;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.calendar.android.reminder.activity.ReminderAddActivity;

import app.util.AppUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class OpenReminderAddAction extends Lambda implements Function1 {
    /**
     * One shared instance is enough because the action holds no state.
     */
    public static final OpenReminderAddAction INSTANCE = new OpenReminderAddAction();

    OpenReminderAddAction() {
        super(1);
    }

    public final void openReminderAdd(FragmentActivity activity) {
        AppUtils.launchActivity(activity, ReminderAddActivity.class);
        // Finishing the calling activity after the launch means it does not stay beneath the add
        // screen.
        activity.finish();
    }

    @Override
    public Object invoke(Object activity) {
        openReminderAdd((FragmentActivity) activity);
        return Unit.INSTANCE;
    }

}
