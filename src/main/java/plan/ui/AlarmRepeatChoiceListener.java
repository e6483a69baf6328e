/*
 * Handles the repeat picker's answer after an alarm row is tapped in ext mode: it posts an
 * AlarmTimeSelectedEvent with that row's alarm index, the picked repeat value and the fragment's
 * tag, then finishes the host activity if one is attached.
 */
package plan.ui;

import android.app.Activity;

import app.view.util.ResourceExtKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import plan.event.AlarmTimeSelectedEvent;

import kotlin.jvm.internal.Lambda;

final class AlarmRepeatChoiceListener extends Lambda implements Function1 {
    final int index;
    final AlarmSettingFragment fragment;

    public final void onSelect(int repeatValue) {
        // Row position 2 posts index 3, which keeps index 0 free for the none row.
        ResourceExtKt.postEvent(new AlarmTimeSelectedEvent(index + 1, repeatValue, AlarmSettingFragment.access$getTag$p(fragment)));
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    AlarmRepeatChoiceListener(int index, AlarmSettingFragment fragment) {
        super(1);
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        onSelect(((Number) o).intValue());
        return Unit.INSTANCE;
    }
}
