/*
 * Starts creating one guide reminder when a guide item's add button is pressed and the action is
 * run with an activity. The constructor captures the button, the fragment and the item, and
 * addReminder disables the button before asking the fragment's create presenter to save the item's
 * reminder.
 */
package app.reminder.guide;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class AddReminderAction extends Lambda implements Function1 {
    final View addView;
    final ReminderAddGuideFragment fragment;
    final ReminderGuideResult.DataBeanX.DataBean item;

    AddReminderAction(View addView, ReminderAddGuideFragment fragment, ReminderGuideResult.DataBeanX.DataBean item) {
        super(1);
        this.addView = addView;
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * The activity argument is not used. Disabling addView first blocks further taps on that
     * button, and nothing here turns it back on.
     */
    public final void addReminder(FragmentActivity fragmentActivity) {
        addView.setEnabled(false);
        // The static accessor is needed because guidePresenter is private to the fragment.
        ReminderAddGuideFragment.getGuidePresenter(fragment).createRemind(item.getReminder());
    }

    @Override
    public Object invoke(Object fragmentActivity) {
        addReminder((FragmentActivity) fragmentActivity);
        return Unit.INSTANCE;
    }

}
