/*
 * Builds the six note toolbar entries with ids 1 to 6: three that open keyboard panels and three
 * plain buttons. Only the first two panels forward their events through the listener field.
 */
package app.notetoolbar;

import android.content.Context;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbarCallback;

import java.util.List;
import java.util.Map;

import mindmap.toolbar.NodeStyleMenuFactory;

import kotlin.collections.CollectionsKt;

public final class NoteToolbarMenu implements NoteToolbar.MenuItemFactory {

    public static final Companion companion = new Companion();

    /**
     * Read when an event arrives, not when items are built, so setListener may be called after
     * createItems; while null, events from the first two panels are dropped.
     */
    private NoteToolbarCallback listener;

    public NoteToolbarMenu() {
    }

    @Override
    public List<NoteToolbar.MenuItem2> createItems(Context context, Map<String, ? extends Object> extraMap) {
        // A new list and new panel providers are built on every call. Item 3 passes false and is
        // given no callback, so its events never reach this listener.
        return CollectionsKt.listOf(
                new NoteToolbar.KeyboardMenuItem(1, R.drawable.ic_page_note_tool_bar_menu_item_add,
                        new NoteFormatMenu((keyboardMenuItem, event) -> {
                            if (listener != null) {
                                listener.onAction(keyboardMenuItem, event);
                            }
                        })),
                new NoteToolbar.KeyboardMenuItem(2, R.drawable.ic_page_note_tool_bar_menu_item_replace,
                        new app.note.keyboard.KeyboardMenuFactory((keyboardMenuItem, event) -> {
                            if (listener != null) {
                                listener.onAction(keyboardMenuItem, event);
                            }
                        })),
                new NoteToolbar.KeyboardMenuItem(3, R.drawable.ic_page_note_tool_bar_menu_item_font, false, new NodeStyleMenuFactory()),
                new NoteToolbar.BasicMenuItem(4, R.drawable.ic_page_note_tool_bar_menu_item_image),
                new NoteToolbar.BasicMenuItem(5, R.drawable.ic_page_note_tool_bar_menu_item_list),
                new NoteToolbar.BasicMenuItem(6, R.drawable.ic_page_note_tool_bar_menu_item_more)
        );
    }

    public void setListener(NoteToolbarCallback listener) {
        this.listener = listener;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
