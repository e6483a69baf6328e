/*
 * Supplies the format-insert panel for a note toolbar keyboard item. Each
 * createKeyboardViewCreator call reads the context's theme and builds a fresh list of headings and
 * buttons whose icons are resolved from theme attributes. It hands that list, together with the
 * stored callback, to a new ListInputPanel. The callback is passed through unchanged, so button
 * events reach whatever the constructor was given.
 */
package app.notetoolbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.ListInputPanel;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbarCallback;

import app.named.CodedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NoteFormatMenu implements NoteToolbar.KeyboardProvider {

    /**
     * Fixed at construction and shared by every panel this provider creates.
     */
    private final NoteToolbarCallback listener;

    public NoteFormatMenu(@NonNull NoteToolbarCallback onKeyEventListener) {
        this.listener = onKeyEventListener;
    }

    @Override
    public NoteToolbar.InputPanelFactory createKeyboardViewCreator(@NonNull Context context, @NonNull NoteToolbar.KeyboardMenuItem keyboardMenuItem) {
        // The theme is read per call, so icons follow the theme of the context that asks for the
        // panel.
        Resources.Theme theme = context.getTheme();
        List<ListInputPanel.PanelItem> list = buildFormatItems(theme);
        return new ListInputPanel(keyboardMenuItem, list, listener);
    }

    private int resolveThemeAttr(Resources.Theme theme, int attrRes) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows attribute references down to a resource. If the theme lacks the
        // attribute, the TypedValue is left untouched and 0 is returned, which is not a valid
        // resource id.
        theme.resolveAttribute(attrRes, typedValue, true);
        return typedValue.resourceId;
    }

    private List<ListInputPanel.PanelItem> buildFormatItems(Resources.Theme theme) {
        // Three TitleItem headings split 19 buttons into groups of 14, 1 and 4. Codes run from 1
        // to 19 in list order and skip the headings, so the first button after the second heading
        // sits at list index 16 and carries code 15. Each button's label and CodedName name are
        // the same string.
        return CollectionsKt.listOf(
                new ListInputPanel.TitleItem("基础块"),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_text), "正文", new CodedName(1, "正文")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_h1), "一级标题", new CodedName(2, "一级标题")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_h2), "二级标题", new CodedName(3, "二级标题")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_h3), "三级标题", new CodedName(4, "三级标题")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_task_list), "任务列表", new CodedName(5, "任务列表")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_dash_list), "短横线列表", new CodedName(6, "短横线列表")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_dot_list), "圆点列表", new CodedName(7, "圆点列表")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_order_list), "编号列表", new CodedName(8, "编号列表")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_common_table), "普通表格", new CodedName(9, "普通表格")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_block_quote), "块引用", new CodedName(10, "块引用")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_code_block), "代码块", new CodedName(11, "代码块")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_divider), "分割线", new CodedName(12, "分割线")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_inline_formula), "行内方程式", new CodedName(13, "行内方程式")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_block_formula), "块级方程式", new CodedName(14, "块级方程式")),
                new ListInputPanel.TitleItem("媒体"),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_insert_image), "插入图片", new CodedName(15, "插入图片")),
                new ListInputPanel.TitleItem("日期时间"),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_time_now), "现在", new CodedName(16, "现在")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_time_today), "今天", new CodedName(17, "今天")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_time_tomorrow), "明天", new CodedName(18, "明天")),
                new ListInputPanel.KeyButtonItem(resolveThemeAttr(theme, R.attr.key_icon_time_yesterday), "昨天", new CodedName(19, "昨天"))
        );
    }
}
