/*
 * Posts a single NoteTag straight to the default EventBus.
 */
package app.note.event;

import androidx.annotation.NonNull;

import cn.cynevik.assistant.android.notes.entity.NoteTag;

import java.util.Objects;

public class NoteTagEvent {
    private NoteTag tag;

    public static void post(@NonNull NoteTag tag) {
        // A null tag throws NullPointerException here, so nothing is posted.
        Objects.requireNonNull(tag);
        NoteTagEvent event = new NoteTagEvent();
        event.tag = tag;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public NoteTag getTag() {
        return tag;
    }
}
