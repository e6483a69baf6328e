package error;

/**
 * Rejects a bind for a calendar that is already subscribed.
 */
public final class AlreadyBoundException extends Exception {

    public AlreadyBoundException() {
    }
}
