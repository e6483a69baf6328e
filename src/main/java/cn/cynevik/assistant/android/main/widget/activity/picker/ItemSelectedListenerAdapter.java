/*
 * Wraps a Kotlin one-argument function as the picker view's item-selected listener, so that each
 * selected item goes straight to that function. Equality and hashing both follow the wrapped
 * function.
 */
package cn.cynevik.assistant.android.main.widget.activity.picker;

import cn.cynevik.assistant.android.main.widget.view.PickerDialogView;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class ItemSelectedListenerAdapter implements PickerDialogView.OnItemSelectedListener, FunctionAdapter {
    private final Function1 function;

    ItemSelectedListenerAdapter(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onItemSelected(Object item) {
        this.function.invoke(item);
    }

    /**
     * Equal to any object that is both a selection listener and a FunctionAdapter and has an equal
     * delegate, not only to instances of this class.
     */
    @Override
    public final boolean equals(Object obj) {
        return ((obj instanceof PickerDialogView.OnItemSelectedListener) && (obj instanceof FunctionAdapter)) ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
