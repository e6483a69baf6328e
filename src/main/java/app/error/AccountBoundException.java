package app.error;

/**
 * Rejects a bind for an account that is already bound.
 */
public final class AccountBoundException extends Exception {

    public AccountBoundException() {
    }
}
