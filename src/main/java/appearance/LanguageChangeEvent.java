package appearance;

/**
 * Posted when the app language changes; the main screen restarts so every page reloads its text.
 */
public final class LanguageChangeEvent {
}
