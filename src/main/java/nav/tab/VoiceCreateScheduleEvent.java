package nav.tab;

/**
 * Asks the main screen to create a schedule by voice (record permission first).
 */
public final class VoiceCreateScheduleEvent {
}
