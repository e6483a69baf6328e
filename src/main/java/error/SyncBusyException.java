package error;

/**
 * Rejects a bind or sync while the calendar is already syncing.
 */
public final class SyncBusyException extends Exception {

    public SyncBusyException() {
    }
}
