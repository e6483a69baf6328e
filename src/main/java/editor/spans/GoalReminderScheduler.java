package editor.spans;

/**
 * Base of the list-item spans: bullet, numbered, dash and check list paragraphs.
 */
public abstract class GoalReminderScheduler {
}
