package app.error;

/**
 * Rejects a sync or bind when no synchronizer serves the account.
 */
public final class AccountUnsupportedException extends Exception {

    public AccountUnsupportedException() {
    }
}
