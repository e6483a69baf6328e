package app.goal;

/**
 * Event for the goal lists: a goal was added, and the lists reload all active goals.
 */
public final class GoalAddEvent {
}
