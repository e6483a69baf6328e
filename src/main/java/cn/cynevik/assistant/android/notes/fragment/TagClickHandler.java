/*
 * Stateless single-instance Kotlin one-argument function used as the click listener for tag rows:
 * invoke posts the clicked tag through NoteTagEvent.post and returns Unit, and super(1) gives the
 * Lambda base its arity.
 */
package cn.cynevik.assistant.android.notes.fragment;

import app.note.event.NoteTagEvent;

import cn.cynevik.assistant.android.notes.entity.NoteTag;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TagClickHandler extends Lambda<Unit> implements Function1<NoteTag, Unit> {
    public static final TagClickHandler INSTANCE;

    TagClickHandler() {
        super(1);
    }

    public final void openTag(NoteTag tag) {
        NoteTagEvent.post(tag);
    }

    @Override
    public Unit invoke(NoteTag value) {
        openTag(value);
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new TagClickHandler();
    }
}
