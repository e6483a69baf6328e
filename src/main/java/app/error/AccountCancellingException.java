package app.error;

/**
 * Rejects a sync or bind while the account's binding is being cancelled.
 */
public final class AccountCancellingException extends Exception {

    public AccountCancellingException() {
    }
}
