package app.state;

/**
 * Posted when a notebook sync ends; success tells whether it finished without error.
 */
public final class NotebookSyncResultEvent {
    private final boolean success;

    public NotebookSyncResultEvent(boolean success) {
        this.success = success;
    }

    public final boolean isSuccess() {
        return this.success;
    }
}
