/*
 * Two-argument callback that ends a color flight: it writes the Integer into the fragment's icon
 * adapter with setItemValue, then removes the flown view from rlRoot.
 */
package app.goal.ui;

import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class RemoveFlyViewCallback extends Lambda<Unit> implements Function2<View, Integer, Unit> {
    final GoalCustomCreateFragment fragment;

    RemoveFlyViewCallback(GoalCustomCreateFragment goalCreateAtyActivity) {
        // Declares arity 2 to the Kotlin Lambda base, matching Function2.
        super(2);
        fragment = goalCreateAtyActivity;
    }

    @Override
    public Unit invoke(View view, Integer position) {
        removeFlyView(view, position);
        return Unit.INSTANCE;
    }

    public final void removeFlyView(View flyView, int pos) {
        fragment.getIconAdapter().setItemValue(pos);
        // Runs after setItemValue, so the overlay leaves only once the value has changed.
        fragment.rlRoot.removeView(flyView);
    }
}
