/*
 * Each flag has a plain getter and setter. The class has no reset and no any-flag query, so
 * clearing the state or testing for pending work means reading or writing each flag in turn. A set
 * is a bare assignment: setting true twice equals setting it once, and there is no count of
 * pending changes.
 */
package app.state2;

/**
 * Holds one pending-sync flag for each of the nine synced data types, all false until set.
 * Nothing here is synchronized, so an instance shared across threads must be guarded by the
 * caller. ThreadSafeFlagSet locks every accessor instead.
 */
public final class FlagSet {

    private boolean reminderPending;
    private boolean schedulePending;
    private boolean subscriptionPending;
    private boolean wishlistPending;
    private boolean notePending;
    private boolean todoPending;
    private boolean goalPending;
    private boolean preferencePending;
    private boolean eventReminderPending;

    public final boolean isEventReminderPending() {
        return this.eventReminderPending;
    }

    public final boolean isSubscriptionPending() {
        return this.subscriptionPending;
    }

    public final boolean isReminderPending() {
        return this.reminderPending;
    }

    public final boolean isPreferencePending() {
        return this.preferencePending;
    }

    public final boolean isWishlistPending() {
        return this.wishlistPending;
    }

    public final boolean isNotePending() {
        return this.notePending;
    }

    public final boolean isTodoPending() {
        return this.todoPending;
    }

    public final boolean isSchedulePending() {
        return this.schedulePending;
    }

    public final boolean isGoalPending() {
        return this.goalPending;
    }

    /**
     * Setters are unsynchronized, so without external locking a write on one thread may not become
     * visible to a reader on another.
     */
    public final void setEventReminderPending(boolean value) {
        this.eventReminderPending = value;
    }

    public final void setSubscriptionPending(boolean value) {
        this.subscriptionPending = value;
    }

    public final void setReminderPending(boolean value) {
        this.reminderPending = value;
    }

    public final void setPreferencePending(boolean value) {
        this.preferencePending = value;
    }

    public final void setWishlistPending(boolean value) {
        this.wishlistPending = value;
    }

    public final void setNotePending(boolean value) {
        this.notePending = value;
    }

    public final void setTodoPending(boolean value) {
        this.todoPending = value;
    }

    public final void setSchedulePending(boolean value) {
        this.schedulePending = value;
    }

    public final void setGoalPending(boolean value) {
        this.goalPending = value;
    }
}
