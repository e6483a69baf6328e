package app.file.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import dp.Intrinsics;

import app.util.EventBusHelper;

public final class EventBusBinder {

    /**
     * Every call adds another observer, so bind each target to an owner only once.
     */
    public static final void registerEventBus(Object target, LifecycleOwner lifecycleOwner) {
        Intrinsics.f(target, "<this>");
        Intrinsics.f(lifecycleOwner, "lifecycleOwner");
        lifecycleOwner.getLifecycle().a(new LifecycleEventObserver() {
            @Override
            public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                handleLifecycleEvent(target, owner, event);
            }
        });
    }

    /**
     * Registers on ON_CREATE and unregisters on ON_DESTROY; other events are ignored, so the
     * target stays registered through stop and restart.
     */
    private static final void handleLifecycleEvent(Object target, LifecycleOwner owner, Lifecycle.Event event) {
        Intrinsics.f(target, "$this_registerEventBus");
        Intrinsics.f(owner, "<anonymous parameter 0>");
        Intrinsics.f(event, "event");
        if (event == Lifecycle.Event.ON_CREATE) {
            EventBusHelper.registerSafely(target);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            EventBusHelper.unregisterSafely(target);
        }
    }
}
