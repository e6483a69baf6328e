/*
 * Immutable wrapper around a single integer index.
 */
package app.model3;

public final class Slot {
    private final int index;

    public Slot(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
