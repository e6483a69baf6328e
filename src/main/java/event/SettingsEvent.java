package event;

/**
 * Posted from the notebook screen when its settings were opened; it carries nothing.
 */
public final class SettingsEvent {
}
