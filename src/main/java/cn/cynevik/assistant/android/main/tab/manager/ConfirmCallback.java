/*
 * Binds one HomeTab to a one-argument tab callback, so the pair can be passed where a no-argument
 * Function0 is expected, such as a dialog's confirm action.
 */
package cn.cynevik.assistant.android.main.tab.manager;

import app.home2.HomeTab;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ConfirmCallback extends Lambda implements Function0 {
    final Function1<HomeTab, Unit> callback;
    final HomeTab tab;

    ConfirmCallback(Function1<? super HomeTab, Unit> callback, HomeTab tab) {
        super(0);
        this.callback = (Function1<HomeTab, Unit>) callback;
        this.tab = tab;
    }

    public final void confirm() {
        // Runs the stored callback with the stored tab.
        this.callback.invoke(this.tab);
    }

    @Override
    public Object invoke() {
        confirm();
        return Unit.INSTANCE;
    }
}
