package app.error;

/**
 * Rejects a request while the client is still handling another one.
 */
public final class ClientBusyException extends Exception {

    public ClientBusyException() {
    }
}
