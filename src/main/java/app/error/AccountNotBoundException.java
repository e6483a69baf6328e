package app.error;

/**
 * Rejects a sync for an account that is not bound or not supported.
 */
public final class AccountNotBoundException extends Exception {

    public AccountNotBoundException() {
    }
}
