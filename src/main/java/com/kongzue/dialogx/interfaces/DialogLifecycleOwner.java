/*
 * Gives a dialog its own AndroidX lifecycle: both move methods drive one registry built for this
 * owner, and getLifecycle hands that same registry to observers.
 */
package com.kongzue.dialogx.interfaces;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A lifecycle owner for a dialog. moveToCreated moves the registry to CREATED and moveToDestroyed
 * moves it to DESTROYED.
 */
public abstract class DialogLifecycleOwner<T extends BaseDialog> implements LifecycleOwner {

    @NonNull
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    public void moveToDestroyed(T dialog) {
        try {
            // Repeated calls do nothing, and any exception the registry throws for this move is
            // swallowed, so the caller never sees it.
            if (registry.getCurrentState() != Lifecycle.State.DESTROYED) {
                registry.setCurrentState(Lifecycle.State.DESTROYED);
            }
        } catch (Exception ignored) {
        }
    }

    public void moveToCreated(T dialog) {
        try {
            if (registry.getCurrentState() != Lifecycle.State.CREATED) {
                registry.setCurrentState(Lifecycle.State.CREATED);
            }
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

}
