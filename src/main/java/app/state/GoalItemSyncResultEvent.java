package app.state;

/**
 * Immutable event that carries one boolean result, fixed at construction.
 */
public final class GoalItemSyncResultEvent {
    private final boolean value;

    public GoalItemSyncResultEvent(boolean value) {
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
