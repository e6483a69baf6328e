package cn.cynevik.assistant.android.shortcuts.activity;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// One-argument callback that only checks its argument for null.
final class EmptyFragmentCallback extends Lambda implements Function1 {
    /**
     * Shared instance; the callback keeps no state.
     */
    public static final EmptyFragmentCallback INSTANCE = new EmptyFragmentCallback();

    EmptyFragmentCallback() {
        super(1);
    }

    public final void invoke(FragmentActivity it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Object invoke(Object value) {
        // Bridge for the generic interface. A non-FragmentActivity argument throws ClassCastException, and the
        // result is always Unit.
        invoke((FragmentActivity) value);
        return Unit.INSTANCE;
    }
}
