/*
 * Ties a target's EventBusHelper registration to a LifecycleOwner. registerEventBus adds an
 * observer that registers the target on ON_CREATE and unregisters it on ON_DESTROY, and it ignores
 * every other lifecycle event.
 */
package app.file.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

import app.util.EventBusHelper;

public final class EventBusBinder {

    public static final void registerEventBus(Object target, LifecycleOwner lifecycleOwner) {
        // The "<this>" label marks target as a Kotlin extension receiver, and the check throws
        // NullPointerException when it is null.
        Intrinsics.checkNotNullParameter(target, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                handleLifecycleEvent(target, owner, event);
            }
        });
    }

    private static final void handleLifecycleEvent(Object target, LifecycleOwner owner, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(target, "$this_registerEventBus");
        Intrinsics.checkNotNullParameter(owner, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(event, "event");
        // An observer added after the owner reached CREATED still gets ON_CREATE replayed by the
        // lifecycle, so a late bind registers too.
        if (event == Lifecycle.Event.ON_CREATE) {
            EventBusHelper.registerSafely(target);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            EventBusHelper.unregisterSafely(target);
        }
    }
}
