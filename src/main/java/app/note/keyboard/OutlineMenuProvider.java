/*
 * Builds the outline toolbar's fixed list of twelve items. Items 1 and 2 open custom keyboards, a
 * replace keyboard and the font keyboard. Their events are relayed to a listener set separately
 * through setKeyEventListener. Items 3 to 12 are plain items pairing an id with an icon. The
 * listener is read when each event arrives, so it can be set or replaced after createItems; while
 * it is null, keyboard events are dropped.
 */
package app.note.keyboard;

import android.content.Context;

import app.named.CodedName;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbarCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class OutlineMenuProvider implements NoteToolbar.MenuItemFactory {

    /**
     * A shared companion instance with no members of its own.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Null until setKeyEventListener is called; the dispatch methods check it on every event.
     */
    private NoteToolbarCallback keyEventListener;

    /**
     * The map argument is ignored and the context is only null-checked. Every call returns new
     * item and factory objects, but they all relay through this provider's one listener field.
     */
    @Override
    public List<NoteToolbar.MenuItem2> createItems(Context context, Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(context, "context");
        return CollectionsKt.listOf(new NoteToolbar.MenuItem2[]{new NoteToolbar.KeyboardMenuItem(1, R.drawable.ic_outline_menu_item_replace, new KeyboardMenuFactory((item, event) -> dispatchReplaceEvent(this, item, event))),
                new NoteToolbar.KeyboardMenuItem(2, R.drawable.ic_outline_menu_item_font, new FontKeyboardItemFactory((item, event) -> dispatchFontEvent(this, item, event))),
                new NoteToolbar.BasicMenuItem(3, R.drawable.ic_outline_menu_item_image),
                new NoteToolbar.BasicMenuItem(4, R.drawable.ic_outline_menu_item_table),
                new NoteToolbar.BasicMenuItem(5, R.drawable.ic_outline_menu_item_tab),
                new NoteToolbar.BasicMenuItem(6, R.drawable.ic_outline_menu_item_shift_tab),
                new NoteToolbar.BasicMenuItem(7, R.drawable.ic_outline_menu_item_upward),
                new NoteToolbar.BasicMenuItem(8, R.drawable.ic_outline_menu_item_downward),
                new NoteToolbar.BasicMenuItem(9, R.drawable.ic_outline_menu_item_left),
                new NoteToolbar.BasicMenuItem(10, R.drawable.ic_outline_menu_item_right),
                new NoteToolbar.BasicMenuItem(11, R.drawable.ic_outline_menu_item_shift_return),
                new NoteToolbar.BasicMenuItem(12, R.drawable.ic_outline_menu_item_delete)
        });
    }

    /**
     * Passing null stops the relay; later keyboard events are silently dropped.
     */
    public final void setKeyEventListener(NoteToolbarCallback onKeyEventListener) {
        this.keyEventListener = onKeyEventListener;
    }

    /**
     * Reads the listener field when the event arrives rather than when the item was created, so a
     * listener set later still gets replace-keyboard events.
     */
    private static final void dispatchReplaceEvent(OutlineMenuProvider outlineMenuProvider, NoteToolbar.KeyboardMenuItem item, CodedName event) {
        Intrinsics.checkNotNullParameter(outlineMenuProvider, "this$0");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(event, "event");
        NoteToolbarCallback noteToolbarCallback = outlineMenuProvider.keyEventListener;
        if (noteToolbarCallback != null) {
            noteToolbarCallback.onAction(item, event);
        }
    }

    /**
     * Same relay as dispatchReplaceEvent, for events from the font keyboard.
     */
    private static final void dispatchFontEvent(OutlineMenuProvider outlineMenuProvider, NoteToolbar.KeyboardMenuItem item, CodedName event) {
        Intrinsics.checkNotNullParameter(outlineMenuProvider, "this$0");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(event, "event");
        NoteToolbarCallback noteToolbarCallback = outlineMenuProvider.keyEventListener;
        if (noteToolbarCallback != null) {
            noteToolbarCallback.onAction(item, event);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        // Marker constructor used to create the shared companion instance
        public Companion(DefaultConstructorMarker marker) {
            // Delegates to the private constructor; the marker argument is ignored.
            this();
        }
    }

}
