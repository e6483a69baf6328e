package event;

/**
 * Posted after plans were moved to another category, so plan lists reload.
 */
public final class CategoryMoveEvent {
}
