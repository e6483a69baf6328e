/*
 * Stateless single-instance Kotlin one-argument function used as the click listener for user
 * category rows: invoke posts the clicked page through PageUpdateEvent.post and returns Unit, and
 * super(1) gives Kotlin's Lambda base its arity of one.
 */
package cn.cynevik.assistant.android.notes.fragment;

import app.note.event.PageUpdateEvent;

import cn.cynevik.assistant.android.notes.entity.Page;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ItemClickHandler extends Lambda<Unit> implements Function1<Page, Unit> {
    public static final ItemClickHandler INSTANCE;

    ItemClickHandler() {
        super(1);
    }

    public final void openCategory(Page category) {
        PageUpdateEvent.post(category);
    }

    @Override
    public Unit invoke(Page value) {
        openCategory(value);
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new ItemClickHandler();
    }
}
