package login;

/**
 * Posted when registration has finished and the new account is logged in, so the registration
 * steps and the login screen close.
 */
public class RegisterFinishEvent {
}
