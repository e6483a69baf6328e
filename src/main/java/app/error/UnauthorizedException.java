package app.error;

/**
 * The server answered 401: the account or password is wrong.
 */
public final class UnauthorizedException extends Exception {

    public UnauthorizedException() {
    }
}
