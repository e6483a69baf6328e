/*
 * Immutable boolean payload, read through getValue.
 */
package app.state;

public final class SyncChangedEvent {
    private final boolean value;

    public SyncChangedEvent(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return this.value;
    }
}
