package login;

/**
 * Posted when the password has been reset, so every step of the recovery flow and the login
 * screen behind it close.
 */
public class FindPasswordFinishEvent {
}
