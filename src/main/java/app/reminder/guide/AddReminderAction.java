package app.reminder.guide;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;

import cp.l_2;

import dp.t_2;

import oo.g0_2;

final class AddReminderAction extends t_2 implements l_2 {
    final View addView;
    final ReminderAddGuideFragment fragment;
    final ReminderGuideResult.DataBeanX.DataBean item;

    AddReminderAction(View addView, ReminderAddGuideFragment fragment, ReminderGuideResult.DataBeanX.DataBean item) {
        super(1);
        this.addView = addView;
        this.fragment = fragment;
        this.item = item;
    }

    public final void addReminder(FragmentActivity fragmentActivity) {
        // The tapped button is disabled before the reminder is created, so repeated taps cannot
        // create the same template twice; nothing here enables it again.
        addView.setEnabled(false);
        ReminderAddGuideFragment.getGuidePresenter(fragment).createRemind(item.getReminder());
    }

    @Override
    public Object k(Object fragmentActivity) {
        addReminder((FragmentActivity) fragmentActivity);
        return g0_2.a;
    }

}
