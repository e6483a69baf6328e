package plan.event;

/**
 * Tells the plan list that the plans of the repeat series were generated, so it reloads.
 */
public final class GenRepeatFinishEvent {
}
