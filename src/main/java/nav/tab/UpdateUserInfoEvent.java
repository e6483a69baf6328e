package nav.tab;

/**
 * Asks the main screen to reload the signed-in user's info.
 */
public final class UpdateUserInfoEvent {
}
