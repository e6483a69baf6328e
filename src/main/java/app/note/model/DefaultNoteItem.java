/*
 * Implements NoteItem as a plain holder for a note's id, title, kind, content and timestamp, and
 * formats the display time once at construction. Several interface methods return fixed values:
 * not done, no reminder, not all-day and priority 0. getItemType returns the kind, which a
 * multi-type adapter uses to choose a layout.
 */
package app.note.model;

import app.chat.api.ContactNameResolver;
import app.util.DateUtils;
import message.MessagePayload;

public class DefaultNoteItem implements NoteItem {

    private String title;
    private int kind;
    private int noteId;
    private String content;
    private long timestamp;
    private String displayTime;

    /**
     * Sets only kind; title, content and displayTime stay null, and noteId and timestamp stay 0.
     */
    public DefaultNoteItem(int noteKind) {
        kind = noteKind;
    }

    /**
     * Creates a kind-0 entry that carries only a time, with displayTime formatted from ts.
     */
    public DefaultNoteItem(long ts) {
        this.kind = 0;
        this.timestamp = ts;
        displayTime = formatTime(ts);
    }

    public DefaultNoteItem(int noteId, String title, int kind, String content, long timestamp) {
        this.noteId = noteId;
        this.title = title;
        this.kind = kind;
        this.content = content;
        this.timestamp = timestamp;
        this.displayTime = formatTime(timestamp);
    }

    /**
     * Uses one fixed set of options for every item, so all display times share the same format.
     */
    private String formatTime(long ts) {
        return DateUtils.formatDateWithOptions(ts, false, true, true);
    }


    @Override
    public String getLocalizedName() {
        // Resolves the name from content, not from title, through the shared ContactNameResolver
        // instance. For items built with only a kind or a timestamp, content is null.
        return ContactNameResolver.getInstance().getDisplayName(content);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public MessagePayload getReminder() {
        return null;
    }

    @Override
    public int getNoteId() {
        return noteId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getDisplayTime() {
        return displayTime;
    }

    @Override
    public boolean isAllDay() {
        return false;
    }

    @Override
    public int getItemType() {
        return kind;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
