/*
 * Supplies a tool panel whose taps become coded actions. The factory builds eight CodedName values
 * once in its constructor, one for each MoreToolPanel.ToolType case it handles. Each
 * createKeyboardViewCreator call wraps a lambda that maps the tapped tool type to its CodedName
 * and forwards it, together with the keyboard menu item, to the NoteToolbarCallback.
 * LinkToolbarItem only creates a MoreToolPanel and attaches that lambda as its click listener, and
 * it holds no other state.
 */
package notes.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.named.CodedName;
import cn.cynevik.assistant.android.notes.view.MoreToolPanel;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbarCallback;

import kotlin.jvm.internal.Intrinsics;

import kotlin.NoWhenBranchMatchedException;

public final class LinkToolbarItemFactory implements NoteToolbar.KeyboardProvider {
    /**
     * These eight instances are created once per factory and reused on every tap, so repeated taps
     * of one tool hand the callback the same object.
     */
    private final CodedName codeItem;
    private final CodedName sliceItem;
    private final CodedName doubleLinkItem;
    private final CodedName blockDoubleLinkItem;
    private final CodedName linkItem;
    private final CodedName unlinkItem;
    private final CodedName inlineExpressionItem;
    private final CodedName blockExpressionItem;
    private final NoteToolbarCallback eventListener;

    public LinkToolbarItemFactory(NoteToolbarCallback onKeyEventListener) {
        Intrinsics.checkNotNullParameter(onKeyEventListener, "onKeyEventListener");
        // Each pairs a numeric code with a display label. The eight codes are all distinct, so any
        // two tools can be told apart by code alone.
        CodedName PROCESS_CODE = new CodedName(11, "代码块", null, 4, null);
        CodedName PROCESS_SLICE = new CodedName(12, "分割线", null, 4, null);
        CodedName PROCESS_DOUBLE_LINK = new CodedName(37, "双向链接", null, 4, null);
        CodedName PROCESS_BLOCK_DOUBLE_LINK = new CodedName(38, "块级双向链接", null, 4, null);
        CodedName PROCESS_LINK = new CodedName(33, "链接", null, 4, null);
        CodedName PROCESS_UN_LINK = new CodedName(34, "取消链接", null, 4, null);
        CodedName PROCESS_INLINE_EXPRESSION = new CodedName(35, "行内表达式", null, 4, null);
        CodedName PROCESS_BLOCK_EXPRESSION = new CodedName(36, "块级表达式", null, 4, null);
        this.eventListener = onKeyEventListener;
        this.codeItem = PROCESS_CODE;
        this.sliceItem = PROCESS_SLICE;
        this.doubleLinkItem = PROCESS_DOUBLE_LINK;
        this.blockDoubleLinkItem = PROCESS_BLOCK_DOUBLE_LINK;
        this.linkItem = PROCESS_LINK;
        this.unlinkItem = PROCESS_UN_LINK;
        this.inlineExpressionItem = PROCESS_INLINE_EXPRESSION;
        this.blockExpressionItem = PROCESS_BLOCK_EXPRESSION;
    }

    @Override
    public NoteToolbar.InputPanelFactory createKeyboardViewCreator(Context context, NoteToolbar.KeyboardMenuItem keyboardMenuItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyboardMenuItem, "keyboardMenuItem");
        // The lambda captures keyboardMenuItem, so the callback receives the menu item that opened
        // this particular panel.
        return new LinkToolbarItem(toolType -> createKeyboardViewCreator$lambda$0(LinkToolbarItemFactory.this, keyboardMenuItem, toolType));
    }

    /**
     * Holds only the click listener; it builds a new panel on each createView call.
     */
    private static final class LinkToolbarItem implements NoteToolbar.InputPanelFactory {

        private final MoreToolPanel.ToolClickListener clickListener;

        public LinkToolbarItem(MoreToolPanel.ToolClickListener menuItemClickListener) {
            Intrinsics.checkNotNullParameter(menuItemClickListener, "menuItemClickListener");
            this.clickListener = menuItemClickListener;
        }

        @Override
        public View createView(ViewGroup parent, NoteToolbar noteToolbar) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(noteToolbar, "noteToolbar");
            Context context = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            // The listener is attached before the panel is returned, so the first tap is already
            // dispatched.
            MoreToolPanel panel = new MoreToolPanel(context, null, 0, 0, 14, null);
            panel.setOnMenuItemClickListener(clickListener);
            return panel;
        }
    }

    private static final void createKeyboardViewCreator$lambda$0(LinkToolbarItemFactory linkToolbarItemFactory, NoteToolbar.KeyboardMenuItem keyboardMenuItem, MoreToolPanel.ToolType it) {
        Intrinsics.checkNotNullParameter(linkToolbarItemFactory, "this$0");
        Intrinsics.checkNotNullParameter(keyboardMenuItem, "$keyboardMenuItem");
        Intrinsics.checkNotNullParameter(it, "it");
        CodedName codedName;
        // Any ToolType without a case here reaches the default branch and throws
        // NoWhenBranchMatchedException instead of dispatching; a new enum constant needs its own
        // case.
        switch (it) {
            case CODE:
                codedName = linkToolbarItemFactory.codeItem;
                break;
            case SLICE:
                codedName = linkToolbarItemFactory.sliceItem;
                break;
            case DOUBLE_LINK:
                codedName = linkToolbarItemFactory.doubleLinkItem;
                break;
            case BLOCK_DOUBLE_LINK:
                codedName = linkToolbarItemFactory.blockDoubleLinkItem;
                break;
            case LINK:
                codedName = linkToolbarItemFactory.linkItem;
                break;
            case UNLINK:
                codedName = linkToolbarItemFactory.unlinkItem;
                break;
            case INLINE_EXPRESSION:
                codedName = linkToolbarItemFactory.inlineExpressionItem;
                break;
            case BLOCK_EXPRESSION:
                codedName = linkToolbarItemFactory.blockExpressionItem;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Reached only after a mapping was found. For example, a LINK tap selects linkItem with
        // code 33 and forwards it with the captured menu item.
        linkToolbarItemFactory.eventListener.onAction(keyboardMenuItem, codedName);
    }
}
