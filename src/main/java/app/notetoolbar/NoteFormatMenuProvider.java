/*
 * Supplies the note toolbar with a formatting panel. When the toolbar asks for a view creator,
 * createKeyboardViewCreator takes the theme of the given context and buildMenuItems turns it into
 * a fixed list of buttons. That list goes with the stored callback into a new ListInputPanel. Each
 * button pairs an icon resolved from a theme attribute, a label and a CodedName whose integer code
 * tells the formats apart.
 */
package app.notetoolbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import app.named.CodedName;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.ListInputPanel;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbarCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NoteFormatMenuProvider implements NoteToolbar.KeyboardProvider {
    /**
     * Handed unchanged to every panel this provider creates, so all panels report to the same
     * callback.
     */
    private final NoteToolbarCallback onKeyEventListener;

    public NoteFormatMenuProvider(NoteToolbarCallback onKeyEventListener) {
        Intrinsics.checkNotNullParameter(onKeyEventListener, "onKeyEventListener");
        this.onKeyEventListener = onKeyEventListener;
    }

    /**
     * Looks the attribute up in the given theme. Passing resolveRefs as true follows attribute
     * references to the final resource, so the returned id points at the icon itself rather than
     * at another attribute.
     */
    private final int resolveIconRes(Resources.Theme theme, int attr) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Builds a new list on each call, in the order the buttons are passed to the panel. The codes
     * run 1 to 12 and then 14, and code 13 has no button here.
     */
    private final List<ListInputPanel.PanelItem> buildMenuItems(Resources.Theme theme) {
        return CollectionsKt.listOf(new ListInputPanel.KeyButtonItem[]{
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_text), "正文", new CodedName(1, "正文", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_h1), "一级标题", new CodedName(2, "一级标题", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_h2), "二级标题", new CodedName(3, "二级标题", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_h3), "三级标题", new CodedName(4, "三级标题", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_task_list), "任务列表", new CodedName(5, "任务列表", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_dash_list), "短横线列表", new CodedName(6, "短横线列表", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_dot_list), "圆点列表", new CodedName(7, "圆点列表", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_order_list), "编号列表", new CodedName(8, "编号列表", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_common_table), "普通表格", new CodedName(9, "普通表格", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_block_quote), "块引用", new CodedName(10, "块引用", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_code_block), "代码块", new CodedName(11, "代码块", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_divider), "分割线", new CodedName(12, "分割线", null, 4, null)),
                new ListInputPanel.KeyButtonItem(resolveIconRes(theme, R.attr.key_icon_block_formula), "块级方程式", new CodedName(14, "块级方程式", null, 4, null))
        });
    }

    @Override
    public NoteToolbar.InputPanelFactory createKeyboardViewCreator(Context context, NoteToolbar.KeyboardMenuItem keyboardMenuItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyboardMenuItem, "keyboardMenuItem");
        // Icons are resolved against this context's theme, so the caller's theme decides which
        // variant of each icon appears. checkNotNull throws if the context has no theme.
        Resources.Theme theme = context.getTheme();
        Intrinsics.checkNotNull(theme);
        List<ListInputPanel.PanelItem> items = buildMenuItems(theme);
        NoteToolbarCallback onKeyEventListener2 = this.onKeyEventListener;
        return new ListInputPanel(keyboardMenuItem, items, onKeyEventListener2);
    }
}
