/*
 * Holds a single int index, fixed at construction, with no range check.
 */
package app.goal;

public final class IndexHolder {

    private final int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }
}
