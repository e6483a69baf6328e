/*
 * An immutable pairing of an index with a selected flag, both set once in the constructor.
 */
package app.model4;

public class ItemState {

    private final int index;
    private final boolean selected;

    public ItemState(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
