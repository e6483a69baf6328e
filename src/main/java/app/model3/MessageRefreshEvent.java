package app.model3;

/**
 * Asks the main screen to load the unread message counts again; it carries nothing.
 */
public final class MessageRefreshEvent {
}
