package app.tag;

import cn.cynevik.assistant.android.notes.entity.NoteTag;

/**
 * A note tag with the number of notes that carry it, as the tag lists show it.
 */
public final class TagItem {
    private final NoteTag tag;
    private final long count;

    public TagItem(NoteTag tag, long count) {
        this.tag = tag;
        this.count = count;
    }

    public NoteTag getTag() {
        return tag;
    }

    public long getCount() {
        return count;
    }
}
