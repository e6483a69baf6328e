package app.note.model;

import app.list.ListItem;
import message.MessagePayload;

/**
 * A note as shown in a list, with its identity, time and display fields.
 */
public interface NoteItem extends ListItem {

    String getLocalizedName();

    String getTitle();

    boolean isDone();

    MessagePayload getReminder();

    int getNoteId();

    long getTimestamp();

    String getDisplayTime();

    boolean isAllDay();

    int getPriority();
}
