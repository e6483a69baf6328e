/*
 * Adapts a one-argument function call into GoalShareFragment.setBackgroundImage: invoke unboxes
 * the argument as a Number, passes its int value on, and returns Unit.
 */
package app.goal.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SelectColorCallback extends Lambda implements Function1 {
    final GoalShareFragment fragment;

    SelectColorCallback(GoalShareFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final void onColorSelected(int color) {
        fragment.setBackgroundImage(color);
    }

    @Override
    public Object invoke(Object o) {
        onColorSelected(((Number) o).intValue());
        return Unit.INSTANCE;
    }
}
