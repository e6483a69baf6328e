/*
 * Adapts a timestamp, a label and a name to CalendarItem. It returns the label as the icon URL, an
 * empty description, an unchecked state and the fixed item type 1.
 */
package app.note.model;

import message.model.CalendarItem;

public class TimedLabel implements CalendarItem {

    private final long timestamp;
    private final String label;

    private final String name;

    public TimedLabel(long timestamp, String label, String name) {
        this.timestamp = timestamp;
        this.label = label;
        this.name = name;
    }

    @Override
    public String getIconUrl() {
        return label;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public int getItemType() {
        // Every instance reports type 1, so a multi-type list binds it with the layout registered
        // for type 1.
        return 1;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
