/*
 * Supplies the node-style keyboard for the toolbar. The factory holds five callbacks and passes
 * the same instances to every NodeStyleKeyboardView it creates. Each view builds a
 * MindMapNodeStyleKeyboard, wires the callbacks plus a close action into it, and remembers it.
 * applyMindMapStyle can then push a node's current text colour, background colour, border mode and
 * border flag into the keyboard. That push only works after createView, because nothing is stored
 * for a later view.
 */
package mindmap.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;

import app.mindmap.style.MindMapStyle;

import app.mindmap.keyboard.MindMapNodeStyleKeyboard;
import app.mindmap.keyboard.NodeColorKeyboard;
import app.mindmap.keyboard.NodeShapeKeyboard;

public final class NodeStyleMenuFactory implements NoteToolbar.KeyboardProvider {

    /**
     * 监听节点样式工具栏中按钮事件
     */
    private final MindMapNodeStyleKeyboard.OnToolbarItemClickListener toolbarItemListener;
    /**
     * 监听节点文本颜色变化
     */
    private final NodeColorKeyboard.OnTextColorChangeListener textColorListener;
    /**
     * 监听节点背景颜色变化
     */
    private final NodeColorKeyboard.OnBgColorChangeListener bgColorListener;
    /**
     * 监听节点外形变化
     */
    private final NodeShapeKeyboard.OnNodeShapeChangeListener nodeShapeListener;
    /**
     * 监听是否开启节点外层描边
     */
    private final NodeShapeKeyboard.OnShowStrokeChangeListener showStrokeListener;

    /**
     * Stores the callbacks unchanged. They are not checked for null and are handed as they are to
     * each keyboard view.
     */
    public NodeStyleMenuFactory(MindMapNodeStyleKeyboard.OnToolbarItemClickListener onToolbarItemClickListener, NodeColorKeyboard.OnTextColorChangeListener onTextColorChangeListener, NodeColorKeyboard.OnBgColorChangeListener onBgColorChangeListener, NodeShapeKeyboard.OnNodeShapeChangeListener onNodeShapeChangeListener, NodeShapeKeyboard.OnShowStrokeChangeListener onShowStrokeChangeListener) {
        this.toolbarItemListener = onToolbarItemClickListener;
        this.textColorListener = onTextColorChangeListener;
        this.bgColorListener = onBgColorChangeListener;
        this.nodeShapeListener = onNodeShapeChangeListener;
        this.showStrokeListener = onShowStrokeChangeListener;
    }

    /**
     * Fills all five slots with no-op lambdas, so the keyboard gets non-null listeners whose
     * events are simply ignored.
     */
    public NodeStyleMenuFactory() {
        this(() -> {
        }, it -> {
        }, it -> {
        }, it -> {
        }, it -> {
        });
    }

    @Override
    public NoteToolbar.KeyboardViewCreator createKeyboardViewCreator(Context context, NoteToolbar.KeyboardMenuItem keyboardMenuItem) {
        // A new view per call, sharing the listener instances of this factory.
        return new NodeStyleKeyboardView(toolbarItemListener, textColorListener, bgColorListener, nodeShapeListener, showStrokeListener);
    }

    public static final class NodeStyleKeyboardView implements NoteToolbar.KeyboardViewCreator {

        /**
         * 监听节点样式工具栏中按钮事件
         */
        private final MindMapNodeStyleKeyboard.OnToolbarItemClickListener toolbarItemListener;
        /**
         * 监听节点文本颜色变化
         */
        private final NodeColorKeyboard.OnTextColorChangeListener textColorListener;
        /**
         * 监听节点背景颜色变化
         */
        private final NodeColorKeyboard.OnBgColorChangeListener bgColorListener;
        /**
         * 监听节点外形变化
         */
        private final NodeShapeKeyboard.OnNodeShapeChangeListener nodeShapeListener;
        /**
         * 监听是否开启节点外层描边
         */
        private final NodeShapeKeyboard.OnShowStrokeChangeListener showStrokeListener;
        /**
         * Null until createView runs, then the most recently created keyboard; applyMindMapStyle
         * acts only on this one.
         */
        private MindMapNodeStyleKeyboard nodeStyleKeyboard;

        public NodeStyleKeyboardView(MindMapNodeStyleKeyboard.OnToolbarItemClickListener onToolbarItemClickListener, NodeColorKeyboard.OnTextColorChangeListener onTextColorChangeListener, NodeColorKeyboard.OnBgColorChangeListener onBgColorChangeListener, NodeShapeKeyboard.OnNodeShapeChangeListener onNodeShapeChangeListener, NodeShapeKeyboard.OnShowStrokeChangeListener onShowStrokeChangeListener) {
            this.toolbarItemListener = onToolbarItemClickListener;
            this.textColorListener = onTextColorChangeListener;
            this.bgColorListener = onBgColorChangeListener;
            this.nodeShapeListener = onNodeShapeChangeListener;
            this.showStrokeListener = onShowStrokeChangeListener;
        }

        @Override
        public View createView(ViewGroup parent, NoteToolbar noteToolbar) {
            MindMapNodeStyleKeyboard keyboard = new MindMapNodeStyleKeyboard(parent.getContext());
            keyboard.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The close button closes the toolbar keyboard directly through the toolbar passed in,
            // independent of the five callbacks.
            keyboard.setOnCloseClickListener(() -> noteToolbar.closeKeyboard(true));
            keyboard.setOnToolbarItemClickListener(toolbarItemListener);
            keyboard.setOnSelectTextColorChangeListener(textColorListener);
            keyboard.setOnSelectBgColorChangeListener(bgColorListener);
            keyboard.setOnNodeShapeChangeListener(nodeShapeListener);
            keyboard.setOnShowStrokeChangeListener(showStrokeListener);
            nodeStyleKeyboard = keyboard;
            return keyboard;
        }

        /**
         * Does nothing before createView, and the style is not kept for later, so call again after
         * the view exists. Copies four fields from mindMapStyle into the keyboard's selection
         * setters.
         */
        public void applyMindMapStyle(MindMapStyle mindMapStyle) {
            if (nodeStyleKeyboard != null) {
                nodeStyleKeyboard.setSelectTextColor(mindMapStyle.getTextColor());
                nodeStyleKeyboard.setSelectBgColor(mindMapStyle.getBgColor());
                nodeStyleKeyboard.setBorderMode(mindMapStyle.getBorderMode());
                nodeStyleKeyboard.setShowBorder(mindMapStyle.isShowBorder());
            }
        }
    }
}
