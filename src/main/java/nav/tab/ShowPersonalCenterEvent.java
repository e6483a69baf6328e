package nav.tab;

/**
 * Asks the main screen to open the personal center, or the login screen when signed out.
 */
public final class ShowPersonalCenterEvent {
}
