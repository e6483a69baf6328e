/*
 * Wraps a Kotlin one-argument function so it can serve as the picker's item-selection listener,
 * passing each selected item straight to that function. Equality and hash code follow the wrapped
 * function, so two wrappers around the same function compare equal.
 */
package cn.cynevik.assistant.android.main.widget.activity.picker;

import cn.cynevik.assistant.android.main.widget.view.PickerDialogView;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Function;

final class CallbackAdapter implements PickerDialogView.OnItemSelectedListener, FunctionAdapter {
    private final Function1 function;

    CallbackAdapter(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final void onItemSelected(Object item) {
        function.invoke(item);
    }

    @Override
    public final boolean equals(Object obj) {
        // Any object that is both a listener and a FunctionAdapter is compared by its delegate,
        // not only another CallbackAdapter.
        if (!(obj instanceof PickerDialogView.OnItemSelectedListener) || !(obj instanceof FunctionAdapter)) {
            return false;
        } else {
            return Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }
}
