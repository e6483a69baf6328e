package app.state;

/**
 * Immutable holder of one boolean, set once and never changed.
 */
public final class PinFlag {
    private final boolean value;

    public PinFlag(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return this.value;
    }

    /**
     * The same value as getValue, read under the name its subscribers use.
     */
    public final boolean isSuccess() {
        return this.value;
    }
}
