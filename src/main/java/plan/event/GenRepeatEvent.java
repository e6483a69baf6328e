package plan.event;

/**
 * Asks the plan list to generate the due plans of its repeat series.
 */
public final class GenRepeatEvent {
}
