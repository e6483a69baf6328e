/*
 * Builds the mind-map editing toolbar: four items that open keyboards, supplied by
 * KeyboardMenuFactory and the factories in this package, plus eight plain buttons. Every keyboard
 * callback is a method reference to a private handler here. Each handler forwards to the single
 * MindMapMenuListener if one is set and drops the event otherwise, so nothing is delivered before
 * setListener. The handlers read the field at event time, so a listener set or swapped after
 * createItems still receives later events.
 */
package mindmap.toolbar;

import android.content.Context;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;

import app.mindmap.style.MindMapStyle;

import app.mindmap.keyboard.FontBgColorKeyboard;
import app.mindmap.keyboard.TextStyleKeyboard;

import app.named.CodedName;

import app.note.keyboard.KeyboardMenuFactory;

import app.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 思维导图工具栏菜单样式工厂
 */
public final class MindMapMenuFactory implements NoteToolbar.MenuItemFactory {

    /**
     * Holds no state and cannot be built elsewhere, so this instance is the only one.
     */
    public static final MindMapMenuFactoryCompanion Companion = new MindMapMenuFactoryCompanion();
    /**
     * Null until setListener is called, and null may be set again later; every handler checks it
     * before forwarding.
     */
    private MindMapMenuListener listener;

    @Override
    public List<NoteToolbar.MenuItem2> createItems(Context context, Map<String, ?> menuItemAvailabilityMap) {
        // The first argument of each item is the id the toolbar reports back. List order is
        // display order, so brother node (id 6) appears before child node (id 5). Item 2 takes its
        // icon from a theme attribute resolved against the context's current theme. The
        // availability map is not read.
        return Arrays.asList(
                new NoteToolbar.KeyboardMenuItem(1, R.drawable.ic_mind_map_menu_item_replace, new KeyboardMenuFactory(this::handleMenuItemEvent)),
                new NoteToolbar.KeyboardMenuItem(2, AppUtils.getThemeResourceId(context.getTheme(), R.attr.mind_map_toolbar_item_node_style), false, false, createNodeStyleMenu()),
                new NoteToolbar.KeyboardMenuItem(3, R.drawable.ic_mind_map_menu_item_branch_style, new BranchStyleMenuFactory(this::handleBranchStyle)),
                new NoteToolbar.KeyboardMenuItem(4, R.drawable.ic_mind_map_menu_item_font_style, false, createTextStyleMenu()),
                new NoteToolbar.BasicMenuItem(6, R.drawable.ic_mind_map_menu_item_brother_node),
                new NoteToolbar.BasicMenuItem(5, R.drawable.ic_mind_map_menu_item_child_node),
                new NoteToolbar.BasicMenuItem(7, R.drawable.ic_mind_map_menu_item_image),
                new NoteToolbar.BasicMenuItem(8, R.drawable.ic_mind_map_menu_item_table),
                new NoteToolbar.BasicMenuItem(9, R.drawable.ic_mind_map_menu_item_kb_left),
                new NoteToolbar.BasicMenuItem(10, R.drawable.ic_mind_map_menu_item_kb_right),
                new NoteToolbar.BasicMenuItem(11, R.drawable.ic_mind_map_menu_item_shift_return),
                new NoteToolbar.BasicMenuItem(12, R.drawable.ic_mind_map_menu_item_delete)
        );
    }

    private void handleMenuItemEvent(NoteToolbar.KeyboardMenuItem item, CodedName event) {
        if (listener != null) {
            listener.onMenuItemEvent(item, event);
        }
    }

    private void handleClose() {
        if (listener != null) {
            listener.onCloseToolbar();
        }
    }

    /**
     * Arguments bind by position to NodeStyleMenuFactory's constructor. handleNodeStyleClose fills
     * the toolbar-item click slot, handleToolbarItem receives text-colour changes, and
     * handleNodeTextColor receives background-colour changes, so each event reaches the listener
     * method those handlers call.
     */
    private NodeStyleMenuFactory createNodeStyleMenu() {
        return new NodeStyleMenuFactory(
                this::handleNodeStyleClose,
                this::handleToolbarItem,
                this::handleNodeTextColor,
                this::handleNodeShape,
                this::handleShowStroke);
    }

    private void handleNodeStyleClose() {
        if (listener != null) {
            listener.onNodeStyleClosed();
        }
    }

    private void handleToolbarItem(MindMapStyle.TextColor it) {
        if (listener != null) {
            listener.onToolbarItemClicked(it);
        }
    }

    private void handleNodeTextColor(MindMapStyle.BackgroundColor it) {
        if (listener != null) {
            listener.onNodeTextColorChanged(it);
        }
    }

    private void handleNodeShape(MindMapStyle.BorderMode it) {
        if (listener != null) {
            listener.onNodeShapeChanged(it);
        }
    }

    private void handleShowStroke(boolean it) {
        if (listener != null) {
            listener.onShowStrokeChanged(it);
        }
    }

    /**
     * Bound by position: handleClose fills TextStyleMenuFactory's toolbar-item click slot, so that
     * keyboard's toolbar-item clicks reach the listener as onCloseToolbar.
     */
    private TextStyleMenuFactory createTextStyleMenu() {
        return new TextStyleMenuFactory(
                this::handleClose,
                this::handleTextStyle,
                this::handleTextColor,
                this::handleBgColor
        );
    }

    private void handleTextStyle(TextStyleKeyboard.TextStyle it) {
        if (listener != null) {
            listener.onTextStyleChanged(it);
        }
    }

    private void handleBranchStyle(MindMapStyle.LineStyle it) {
        if (listener != null) {
            listener.onBranchStyleChanged(it);
        }
    }

    private void handleTextColor(TextStyleKeyboard.TextColor it) {
        if (listener != null) {
            listener.onTextColorChanged(it);
        }
    }

    private void handleBgColor(FontBgColorKeyboard.FontBgColor it) {
        if (listener != null) {
            listener.onBgColorChanged(it);
        }
    }

    /**
     * Replaces any earlier listener; passing null silences all forwarding.
     */
    public void setListener(MindMapMenuListener listener) {
        this.listener = listener;
    }

    public interface MindMapMenuListener {
        void onNodeStyleClosed();

        void onToolbarItemClicked(MindMapStyle.TextColor item);

        void onNodeTextColorChanged(MindMapStyle.BackgroundColor textColor);

        void onNodeShapeChanged(MindMapStyle.BorderMode borderMode);

        void onShowStrokeChanged(boolean showStroke);

        void onTextColorChanged(TextStyleKeyboard.TextColor textColor);

        void onBgColorChanged(FontBgColorKeyboard.FontBgColor bgColor);

        void onTextStyleChanged(TextStyleKeyboard.TextStyle textStyle);

        void onBranchStyleChanged(MindMapStyle.LineStyle lineStyle);

        void onMenuItemEvent(NoteToolbar.KeyboardMenuItem keyboardMenuItem, CodedName event);

        void onCloseToolbar();

    }

    public static final class MindMapMenuFactoryCompanion {

        private MindMapMenuFactoryCompanion() {
        }
    }
}
