package com.kongzue.dialogx.interfaces;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A lifecycle owner for a dialog. b moves the registry to CREATED and a moves it to DESTROYED.
 */
public abstract class b_2<T extends BaseDialog> implements LifecycleOwner {

    @NonNull
    private final LifecycleRegistry a = new LifecycleRegistry(this);

    public void a(T dialog) {
        try {
            // Skips the call when the registry is already in the target state. Any exception the
            // registry throws is ignored.
            if (a.getCurrentState() != Lifecycle.State.DESTROYED) {
                a.setCurrentState(Lifecycle.State.DESTROYED);
            }
        } catch (Exception ignored) {
        }
    }

    public void b(T dialog) {
        try {
            if (a.getCurrentState() != Lifecycle.State.CREATED) {
                a.setCurrentState(Lifecycle.State.CREATED);
            }
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return a;
    }

}
