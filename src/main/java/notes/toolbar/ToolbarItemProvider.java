/*
 * Builds the note toolbar's menu list. createItems returns seven fixed items with ids 2 to 8, two
 * of which are keyboard items backed by FontToolbarItemFactory and LinkToolbarItemFactory. When
 * markdown is enabled, a markdown keyboard item with id 1 is added at the front. The panel
 * factories receive lambdas that read this provider's listener fields at the moment of each event,
 * so the setters may be called after createItems and still take effect, while a listener left null
 * drops its events. The markdown flag comes from the extras key written by markdownExtras, falls
 * back to the stored flag, and the result is saved for later calls.
 */
package notes.toolbar;

import android.content.Context;
import android.view.View;

import app.named.CodedName;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.MarkdownCharacterPanel;
import cn.cynevik.assistant.android.notes.view.MdFontToolbarLayout;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbarCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

public final class ToolbarItemProvider implements NoteToolbar.MenuItemFactory {
    /**
     * All three listeners are nullable and read on each event, never copied into the factories.
     */
    private MarkdownCharacterPanel.KeyClickListener keyListener;
    private MdFontToolbarLayout.ToolbarListener fontListener;
    private NoteToolbarCallback menuEventListener;
    /**
     * Overwritten by createItems. Once a map sets it false, later calls with a null map or no key
     * keep it false.
     */
    private boolean showMarkdownItem;
    public static final MenuExtras companion = new MenuExtras(null);

    public ToolbarItemProvider(boolean showMarkdownItem) {
        this.showMarkdownItem = showMarkdownItem;
    }

    @Override
    public List<NoteToolbar.MenuItem2> createItems(Context context, Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(context, "context");
        ToolbarItemProvider toolbarItemProvider = this;
        // The lambdas capture the provider rather than its listeners, which is what lets later
        // setter calls reach already created panels.
        List items = CollectionsKt.mutableListOf(new NoteToolbar.MenuItem2[]{
                new NoteToolbar.BasicMenuItem(2, R.drawable.ic_note_toolbar_image), new NoteToolbar.KeyboardMenuItem(3, R.drawable.ic_note_toolbar_font, true, false, new FontToolbarItemFactory((view, text) -> createItems$forwardFontClick(toolbarItemProvider, view, text))), new NoteToolbar.BasicMenuItem(4, R.drawable.ic_note_toolbar_table), new NoteToolbar.BasicMenuItem(5, R.drawable.ic_note_toolbar_list), new NoteToolbar.KeyboardMenuItem(6, R.drawable.ic_note_toolbar_more, new LinkToolbarItemFactory((menuItem, event) -> createItems$forwardMenuEvent(toolbarItemProvider, menuItem, event))), new NoteToolbar.BasicMenuItem(7, R.drawable.ic_mind_map_menu_item_kb_left), new NoteToolbar.BasicMenuItem(8, R.drawable.ic_mind_map_menu_item_kb_right)
        });
        Object obj = null;
        // A value that is not a Boolean, such as the string "true", is ignored and treated like a
        // missing key.
        Object value = map != null ? map.get("show_markdown_menu_item") : null;
        if (value instanceof Boolean) {
            obj = value;
        }
        Boolean flag = (Boolean) obj;
        // For example, a provider constructed with false and given a map with true shows the item
        // and stores true; a following call with a null map then uses that stored true.
        boolean show = flag != null ? flag : this.showMarkdownItem;
        this.showMarkdownItem = show;
        if (show) {
            int MARKDOWN_KEYBOARD = 1;
            // Inserting at index 0 puts the markdown keyboard first, giving eight items in total.
            items.add(0, new NoteToolbar.KeyboardMenuItem(MARKDOWN_KEYBOARD, R.drawable.ic_note_toolbar_markdown_keyboard, false, new MarkdownPanelItemFactory(key -> createItems$forwardKeyInsert(toolbarItemProvider, key))));
        }
        return items;
    }

    /**
     * Reads fontListener at click time; if it is still null, the click is dropped.
     */
    private static final void createItems$forwardFontClick(ToolbarItemProvider toolbarItemProvider, View it, String text) {
        Intrinsics.checkNotNullParameter(toolbarItemProvider, "this$0");
        MdFontToolbarLayout.ToolbarListener toolbarListener = toolbarItemProvider.fontListener;
        if (toolbarListener != null) {
            toolbarListener.onToolbarAction(it, text);
        }
    }

    /**
     * Forwards the menu item and coded action unchanged; the event is dropped while
     * menuEventListener is null.
     */
    private static final void createItems$forwardMenuEvent(ToolbarItemProvider toolbarItemProvider, NoteToolbar.KeyboardMenuItem menuItem, CodedName event) {
        Intrinsics.checkNotNullParameter(toolbarItemProvider, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        Intrinsics.checkNotNullParameter(event, "event");
        NoteToolbarCallback noteToolbarCallback = toolbarItemProvider.menuEventListener;
        if (noteToolbarCallback != null) {
            noteToolbarCallback.onAction(menuItem, event);
        }
    }

    /**
     * Drops the inserted key while keyListener is unset.
     */
    private static final void createItems$forwardKeyInsert(ToolbarItemProvider toolbarItemProvider, String it) {
        Intrinsics.checkNotNullParameter(toolbarItemProvider, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        MarkdownCharacterPanel.KeyClickListener keyClickListener = toolbarItemProvider.keyListener;
        if (keyClickListener != null) {
            keyClickListener.onKeyInserted(it);
        }
    }

    /**
     * Holds the helper behind markdownExtras; its constructor is private, so instances come only
     * from the companion field.
     */
    public static final class MenuExtras {
        private MenuExtras() {
        }

        public /* synthetic */ MenuExtras(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Map<String, Object> buildExtras(boolean showMarkdownMenuItem) {
            // The key must match the string read in createItems exactly, or the flag is ignored
            // and the stored default applies.
            return MapsKt.mapOf(new Pair<>("show_markdown_menu_item", showMarkdownMenuItem));
        }
    }

    public final void setFontListener(MdFontToolbarLayout.ToolbarListener listener) {
        this.fontListener = listener;
    }

    public final void setMenuEventListener(NoteToolbarCallback listener) {
        this.menuEventListener = listener;
    }

    public final void setKeyListener(MarkdownCharacterPanel.KeyClickListener listener) {
        this.keyListener = listener;
    }

    /**
     * Static shortcut to the companion; its result is meant to be passed as the map argument of
     * createItems.
     */
    public static final Map<String, Object> markdownExtras(boolean showMarkdownMenuItem) {
        return companion.buildExtras(showMarkdownMenuItem);
    }
}
