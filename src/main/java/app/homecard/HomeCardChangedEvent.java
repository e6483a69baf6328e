package app.homecard;

/**
 * Posted when the order or visibility of the home cards is saved, so the home screen reloads its
 * cards.
 */
public final class HomeCardChangedEvent {
}
