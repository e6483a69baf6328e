/*
 * Immutable wrapper around a single enabled flag.
 */
package app.model3;

public final class ToggleState {
    private final boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
