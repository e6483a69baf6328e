/*
 * Checked exception carrying a message and the SyncType involved.
 */
package app.sync;

public class SyncException extends Exception {
    private final SyncType type;

    public SyncException(SyncType type, String message) {
        super(message);
        this.type = type;
    }
}
