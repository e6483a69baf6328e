/*
 * Keeps at most one Selectable item selected: changing the index sets the old item to false and
 * then the new item to true. Items go in through chained addItem calls. An index of -1 means no
 * item is selected, and getSelected then returns null.
 */
package app.file.util;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceGroup<T extends SingleChoiceGroup.Selectable> {

    private int selectedIndex;
    private final List<T> items;

    public SingleChoiceGroup() {
        selectedIndex = -1;
        items = new ArrayList<>();
    }

    public T getSelected() {
        return selectedIndex < 0 ? null : items.get(selectedIndex);
    }

    public void setSelectedIndex(int index) throws IndexOutOfBoundsException {
        // The early return runs before the bounds check, so asking for -1 while nothing is
        // selected does not throw.
        if (index == selectedIndex) return;
        if (index >= items.size() || index < 0) {
            throw new IndexOutOfBoundsException("size: " + items.size() + ", index: " + index);
        }
        if (selectedIndex > -1) {
            T item = items.get(selectedIndex);
            item.setSelected(false);
        }
        T item = items.get(index);
        item.setSelected(true);
        selectedIndex = index;
    }

    public SingleChoiceGroup<T> addItem(T item) {
        items.add(item);
        return this;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public interface Selectable {
        void setSelected(boolean selected);
    }

}
