/*
 * Immutable event object that carries one integer count, set once at construction.
 */
package app.dialog2;

public final class CountEvent {
    private final int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
