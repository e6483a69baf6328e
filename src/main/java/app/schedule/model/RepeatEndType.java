package app.schedule.model;

/**
 * How a repetition ends: NEVER, UNTIL or COUNT.
 */
public enum RepeatEndType {

    NEVER,
    UNTIL,
    COUNT
}
