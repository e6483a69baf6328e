package event;

/**
 * Posted after notebooks were added, renamed, reordered or deleted, so notebook lists reload.
 */
public final class NoteCategoryListChangedEvent {
}
