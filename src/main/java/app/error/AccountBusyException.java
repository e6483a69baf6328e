package app.error;

/**
 * Rejects a sync or bind while the account is already syncing.
 */
public final class AccountBusyException extends Exception {

    public AccountBusyException() {
    }
}
