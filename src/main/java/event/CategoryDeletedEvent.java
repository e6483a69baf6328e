package event;

/**
 * Posted after a plan category was deleted; carries its id.
 */
public final class CategoryDeletedEvent {
    private final long categoryId;

    public CategoryDeletedEvent(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getCategoryId() {
        return categoryId;
    }
}
