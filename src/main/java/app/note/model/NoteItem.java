/*
 * Declares the read-only view of a note; as a MultiItemEntity it also supplies the item type used
 * to pick a row layout.
 */
package app.note.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import message.MessagePayload;

public interface NoteItem extends MultiItemEntity {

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
