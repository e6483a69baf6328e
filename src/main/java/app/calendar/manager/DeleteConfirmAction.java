package app.calendar.manager;

import android.app.Activity;
import android.content.DialogInterface;

import cp.a_2;

import dp.t_2;

import oo.g0_2;

/**
 * Callback given to deleteCalendar. c() dismisses the confirmation dialog and finishes the host
 * activity if the fragment is still attached.
 */
final class DeleteConfirmAction extends t_2 implements a_2 {
    final DialogInterface dialog;
    final SubscribeCalendarEditFragment fragment;

    public final void runAndFinish() {
        dialog.dismiss();
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    DeleteConfirmAction(DialogInterface dialogInterface, SubscribeCalendarEditFragment subscribeCalendarEditFragment) {
        super(0);
        this.dialog = dialogInterface;
        this.fragment = subscribeCalendarEditFragment;
    }

    @Override
    public Object c() {
        runAndFinish();
        return g0_2.a;
    }
}
