package app.reminder.guide;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.calendar.android.reminder.activity.ReminderAddActivity;

import app.util.AppUtils;

import cp.l_2;

import dp.t_2;

import oo.g0_2;

final class OpenReminderAddAction extends t_2 implements l_2 {
    public static final OpenReminderAddAction INSTANCE = new OpenReminderAddAction();

    OpenReminderAddAction() {
        super(1);
    }

    /**
     * The host activity finishes after launching, so leaving the add screen does not return to
     * this guide.
     */
    public final void openReminderAdd(FragmentActivity activity) {
        AppUtils.launchActivity(activity, ReminderAddActivity.class);
        activity.finish();
    }

    @Override
    public Object k(Object activity) {
        openReminderAdd((FragmentActivity) activity);
        return g0_2.a;
    }

}
