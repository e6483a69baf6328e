package textselect;

/**
 * Keeps one text selection at a time across a list: when a PopupHelper selects, the one that
 * held the selection before closes. clear() closes the current one (the list refreshed).
 */
public final class GlobalSelectHelper {
    private PopupHelper current;

    void select(PopupHelper helper) {
        if (current != null && current != helper) {
            current.close();
        }
        current = helper;
    }

    void release(PopupHelper helper) {
        if (current == helper) {
            current = null;
        }
    }

    public void clear() {
        PopupHelper helper = current;
        current = null;
        if (helper != null) {
            helper.close();
        }
    }
}
