package app.homecard;

/**
 * Posted when the home screen's shortcut row is saved.
 */
public final class ShortcutChangedEvent {
}
