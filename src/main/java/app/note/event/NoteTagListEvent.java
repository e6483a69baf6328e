/*
 * Carries a list of NoteTags as an event posted through EventBusHelper. The static methods forward
 * to Companion, which wraps either one tag or a whole list.
 */
package app.note.event;

import cn.cynevik.assistant.android.notes.entity.NoteTag;

import java.util.List;

import app.util.EventBusHelper;

public final class NoteTagListEvent {
    private final List<NoteTag> tags;
    public static final Companion Companion = new Companion();

    @SuppressWarnings("unchecked")
    public NoteTagListEvent(List<? extends NoteTag> noteTagList) {
        // This is a cast, not a copy, so the event holds the caller's own list, and later changes
        // to that list show through getTags.
        this.tags = (List<NoteTag>) noteTagList;
    }

    /**
     * Both post forms send a NoteTagListEvent through EventBusHelper; the single-tag form builds
     * its list through kotlin.collections.CollectionsKt.listOf.
     */
    public static final void post(NoteTag tag) {
        Companion.post(tag);
    }

    public static final void postList(List<? extends NoteTag> list) {
        Companion.postList(list);
    }

    public final List<NoteTag> getTags() {
        return tags;
    }

    public static final class Companion {
        public final void post(NoteTag noteTag) {
            EventBusHelper.postEvent(new NoteTagListEvent(kotlin.collections.CollectionsKt.listOf(noteTag)));
        }

        public final void postList(List<? extends NoteTag> noteTagList) {
            EventBusHelper.postEvent(new NoteTagListEvent(noteTagList));
        }

        private Companion() {
        }
    }
}
