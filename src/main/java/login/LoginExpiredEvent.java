package login;

/**
 * Posted when the server reports that the login has expired (errcode 40001 or an HTTP 401); the
 * main screen then logs out and asks the user to sign in again.
 */
public class LoginExpiredEvent {
}
