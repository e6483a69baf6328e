package app.calendar.manager;

import android.app.Activity;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Callback given to deleteCalendar. runAndFinish() dismisses the confirmation dialog and finishes the host
 * activity if the fragment is still attached.
 */
final class DeleteConfirmAction extends Lambda implements Function0 {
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
    public Object invoke() {
        runAndFinish();
        return Unit.INSTANCE;
    }
}
