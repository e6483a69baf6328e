/*
 * Supplies the text-style keyboard for the toolbar. The factory holds four callbacks and passes
 * the same instances to every TextStyleKeyboardView it creates. Each view builds a
 * MindMapFontStyleKeyboard, wires those callbacks plus a close action into it, and keeps it so
 * getToolbarView can return it. The keyboard reference exists only after the toolbar has called
 * createView.
 */
package mindmap.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;

import app.mindmap.keyboard.FontBgColorKeyboard;
import app.mindmap.keyboard.MindMapFontStyleKeyboard;
import app.mindmap.keyboard.TextStyleKeyboard;

public final class TextStyleMenuFactory implements NoteToolbar.KeyboardProvider {

    /**
     * 监听键盘中的操作项按钮事件
     */
    private final MindMapFontStyleKeyboard.OnTextToolbarItemClickListener toolbarItemListener;

    /**
     * 监听文本样式变化
     */
    private final TextStyleKeyboard.OnTextStyleClickListener textStyleListener;

    /**
     * 监听文本颜色变化事件
     */
    private final TextStyleKeyboard.OnTextColorChangeListener textColorListener;

    /**
     * 监听文本背景颜色变化事件
     */
    private final FontBgColorKeyboard.OnBgColorChangeListener bgColorListener;

    /**
     * 新建一个文本样式、颜色等变化的键盘代理
     *
     * @param onToolbarItemClickListener 键盘中操作事件监听器
     * @param onTextStyleClickListener   文本样式监听器
     * @param onTextColorChangeListener  文本颜色监听器
     * @param onBgColorChangeListener    文本背景色监听器
     */
    public TextStyleMenuFactory(MindMapFontStyleKeyboard.OnTextToolbarItemClickListener onToolbarItemClickListener, TextStyleKeyboard.OnTextStyleClickListener onTextStyleClickListener, TextStyleKeyboard.OnTextColorChangeListener onTextColorChangeListener, FontBgColorKeyboard.OnBgColorChangeListener onBgColorChangeListener) {
        // Stored without null checks and passed on unchanged to every view this factory creates.
        this.toolbarItemListener = onToolbarItemClickListener;
        this.textStyleListener = onTextStyleClickListener;
        this.textColorListener = onTextColorChangeListener;
        this.bgColorListener = onBgColorChangeListener;
    }

    @Override
    public NoteToolbar.KeyboardViewCreator createKeyboardViewCreator(Context context, NoteToolbar.KeyboardMenuItem keyboardMenuItem) {
        // A new creator per call; the context and menu item are not used.
        return new TextStyleKeyboardView(toolbarItemListener, textStyleListener, textColorListener, bgColorListener);
    }

    public static final class TextStyleKeyboardView implements NoteToolbar.KeyboardViewCreator {

        /**
         * 监听键盘中的操作项按钮事件
         */
        private final MindMapFontStyleKeyboard.OnTextToolbarItemClickListener toolbarItemListener;

        /**
         * 监听文本样式变化
         */
        private final TextStyleKeyboard.OnTextStyleClickListener textStyleListener;

        /**
         * 监听文本颜色变化事件
         */
        private final TextStyleKeyboard.OnTextColorChangeListener textColorListener;

        /**
         * 监听文本背景颜色变化事件
         */
        private final FontBgColorKeyboard.OnBgColorChangeListener bgColorListener;

        /**
         * 创建出的键盘View
         */
        private MindMapFontStyleKeyboard toolbarView;

        public TextStyleKeyboardView(MindMapFontStyleKeyboard.OnTextToolbarItemClickListener onToolbarItemClickListener,
                              TextStyleKeyboard.OnTextStyleClickListener onTextStyleClickListener,
                              TextStyleKeyboard.OnTextColorChangeListener onTextColorChangeListener,
                              FontBgColorKeyboard.OnBgColorChangeListener onBgColorChangeListener) {
            this.toolbarItemListener = onToolbarItemClickListener;
            this.textStyleListener = onTextStyleClickListener;
            this.textColorListener = onTextColorChangeListener;
            this.bgColorListener = onBgColorChangeListener;
        }

        @Override
        public View createView(ViewGroup parent, NoteToolbar noteToolbar) {
            MindMapFontStyleKeyboard keyboard = new MindMapFontStyleKeyboard(parent.getContext());
            keyboard.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The close button closes the toolbar keyboard directly, separate from
            // toolbarItemListener.
            keyboard.setOnCloseClickListener(() -> noteToolbar.closeKeyboard(true));
            keyboard.setOnToolbarItemClickListener(toolbarItemListener);
            keyboard.setOnTextStyleEnableChangeListener(textStyleListener);
            keyboard.setOnTextColorChangeListener(textColorListener);
            keyboard.setOnBgColorChangeListener(bgColorListener);
            // Overwritten on each createView, so the getter returns the most recently built
            // keyboard.
            toolbarView = keyboard;
            return keyboard;
        }

        /**
         * Returns null before createView has run on this view.
         */
        public MindMapFontStyleKeyboard getToolbarView() {
            return toolbarView;
        }
    }

}
