package app.state;

/**
 * Immutable holder of one boolean, set once and never changed.
 */
public final class CheckFlag {
    private final boolean value;

    public CheckFlag(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return this.value;
    }
}
