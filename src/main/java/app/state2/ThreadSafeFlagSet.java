/*
 * Tracks a syncing flag for each of nine data types plus one overall syncing flag. Every method is
 * synchronized on the instance, so each read sees the latest write. reset clears only the nine
 * per-type flags and hasAnyFlag tests only those, so the overall flag is managed separately
 * through setSyncing. Single calls are atomic, but a check followed by a set is not; callers that
 * need both hold the instance lock around them, which works because every method locks that same
 * object.
 */
package app.state2;

public final class ThreadSafeFlagSet {

    private boolean reminderSyncing;
    private boolean scheduleSyncing;
    private boolean subscriptionSyncing;
    private boolean wishlistSyncing;
    private boolean noteSyncing;
    private boolean todoSyncing;
    private boolean goalSyncing;
    private boolean preferenceSyncing;
    private boolean eventReminderSyncing;
    /**
     * Not cleared by reset and not read by hasAnyFlag: with only this flag set, hasAnyFlag returns
     * false.
     */
    private boolean syncing;

    /**
     * After this, hasAnyFlag is false, while isSyncing keeps its previous value.
     */
    public final synchronized void reset() {
        this.reminderSyncing = false;
        this.scheduleSyncing = false;
        this.subscriptionSyncing = false;
        this.wishlistSyncing = false;
        this.noteSyncing = false;
        this.todoSyncing = false;
        this.goalSyncing = false;
        this.preferenceSyncing = false;
        this.eventReminderSyncing = false;
    }

    public final synchronized boolean isEventReminderSyncing() {
        return this.eventReminderSyncing;
    }

    public final synchronized boolean isSubscriptionSyncing() {
        return this.subscriptionSyncing;
    }

    public final synchronized boolean isReminderSyncing() {
        return this.reminderSyncing;
    }

    public final synchronized boolean isPreferenceSyncing() {
        return this.preferenceSyncing;
    }

    public final synchronized boolean isWishlistSyncing() {
        return this.wishlistSyncing;
    }

    public final synchronized boolean isNoteSyncing() {
        return this.noteSyncing;
    }

    public final synchronized boolean isTodoSyncing() {
        return this.todoSyncing;
    }

    /**
     * Runs under the same lock as the setters, so it reads one consistent snapshot of the
     * per-type flags.
     */
    public final synchronized boolean hasAnyFlag() {
        // Example: after setGoalSyncing(true) alone it returns true; after reset it returns false.
        return this.reminderSyncing || this.scheduleSyncing || this.subscriptionSyncing || this.wishlistSyncing || this.noteSyncing || this.todoSyncing || this.goalSyncing || this.preferenceSyncing || this.eventReminderSyncing;
    }

    public final synchronized boolean isScheduleSyncing() {
        return this.scheduleSyncing;
    }

    public final synchronized boolean isSyncing() {
        return this.syncing;
    }

    public final synchronized boolean isGoalSyncing() {
        return this.goalSyncing;
    }

    public final synchronized void setEventReminderSyncing(boolean value) {
        this.eventReminderSyncing = value;
    }

    public final synchronized void setSubscriptionSyncing(boolean value) {
        this.subscriptionSyncing = value;
    }

    public final synchronized void setReminderSyncing(boolean value) {
        this.reminderSyncing = value;
    }

    public final synchronized void setPreferenceSyncing(boolean value) {
        this.preferenceSyncing = value;
    }

    public final synchronized void setWishlistSyncing(boolean value) {
        this.wishlistSyncing = value;
    }

    public final synchronized void setNoteSyncing(boolean value) {
        this.noteSyncing = value;
    }

    public final synchronized void setTodoSyncing(boolean value) {
        this.todoSyncing = value;
    }

    public final synchronized void setScheduleSyncing(boolean value) {
        this.scheduleSyncing = value;
    }

    /**
     * Changing the overall flag leaves every per-type flag untouched.
     */
    public final synchronized void setSyncing(boolean value) {
        this.syncing = value;
    }

    public final synchronized void setGoalSyncing(boolean value) {
        this.goalSyncing = value;
    }
}
