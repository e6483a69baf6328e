/*
 * Builds the note toolbar's menu: six items with ids 1 to 6, where the first two carry input
 * panels and the other four are plain click items. Each panel is a list of key buttons.
 * resolveIconResId reads each button's icon from an attribute of the current theme. Each button's
 * payload is a CodedName that pairs a numeric code with the label text. The add panel splits its
 * buttons into titled sections, and the replace panel is a flat list that reuses the same codes.
 */
package cn.cynevik.assistant.android.notes.view.note;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import cn.cynevik.android.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.named.CodedName;

/**
 * 默认的菜单项创建工厂
 */
public final class DefaultMenuItemFactory implements PageNoteToolBar.MenuItemFactory {

    public static final Companion Companion = new Companion();

    @Override
    public List<PageNoteToolBar.MenuItem> createMenuItems(Context context) {
        // Ids run 1 to 6 in list order. Each call builds new panels and resolves their icons
        // against the theme of the given context.
        return CollectionsKt.listOf(
                new PageNoteToolBar.PanelMenuItem(1, R.drawable.ic_page_note_tool_bar_menu_item_add, createAddMenu(context)),
                new PageNoteToolBar.PanelMenuItem(2, R.drawable.ic_page_note_tool_bar_menu_item_replace, createReplaceMenu(context)),
                new PageNoteToolBar.ClickMenuItem(3, R.drawable.ic_page_note_tool_bar_menu_item_font),
                new PageNoteToolBar.ClickMenuItem(4, R.drawable.ic_page_note_tool_bar_menu_item_image),
                new PageNoteToolBar.ClickMenuItem(5, R.drawable.ic_page_note_tool_bar_menu_item_list),
                new PageNoteToolBar.ClickMenuItem(6, R.drawable.ic_page_note_tool_bar_menu_item_more)
        );
    }

    /**
     * Produces three section titles and nineteen buttons coded 1 through 19: basic blocks 1 to 14,
     * media 15, and date/time 16 to 19.
     */
    private InputPanel createAddMenu(Context context) {
        Resources.Theme theme = context.getTheme();
        // Each button's label and the name inside its CodedName are the same string. The numeric
        // code is what ties an entry to the same block in the replace panel, where that block
        // keeps its number.
        List items = CollectionsKt.listOf(
                new ListInputPanel.TitleItem("基础块"),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_text), "正文", new CodedName(1, "正文")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_h1), "一级标题", new CodedName(2, "一级标题")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_h2), "二级标题", new CodedName(3, "二级标题")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_h3), "三级标题", new CodedName(4, "三级标题")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_task_list), "任务列表", new CodedName(5, "任务列表")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_dash_list), "短横线列表", new CodedName(6, "短横线列表")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_dot_list), "圆点列表", new CodedName(7, "圆点列表")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_order_list), "编号列表", new CodedName(8, "编号列表")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_common_table), "普通表格", new CodedName(9, "普通表格")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_block_quote), "块引用", new CodedName(10, "块引用")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_code_block), "代码块", new CodedName(11, "代码块")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_divider), "分割线", new CodedName(12, "分割线")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_inline_formula), "行内方程式", new CodedName(13, "行内方程式")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_block_formula), "块级方程式", new CodedName(14, "块级方程式")),

                new ListInputPanel.TitleItem("媒体"),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_insert_image), "插入图片", new CodedName(15, "插入图片")),

                new ListInputPanel.TitleItem("日期时间"),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_time_now), "现在", new CodedName(16, "现在")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_time_today), "今天", new CodedName(17, "今天")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_time_tomorrow), "明天", new CodedName(18, "明天")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_time_yesterday), "昨天", new CodedName(19, "昨天"))
        );
        return new DefaultInputPanel(items);
    }

    /**
     * Produces thirteen buttons with no titles: codes 1 to 12, then 14. Code 13 and the media and
     * date/time entries (15 to 19) are not included, so the codes here are not contiguous.
     */
    private InputPanel createReplaceMenu(Context context) {
        Resources.Theme theme = context.getTheme();
        List items = CollectionsKt.listOf(
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_text), "正文", new CodedName(1, "正文")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_h1), "一级标题", new CodedName(2, "一级标题")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_h2), "二级标题", new CodedName(3, "二级标题")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_h3), "三级标题", new CodedName(4, "三级标题")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_task_list), "任务列表", new CodedName(5, "任务列表")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_dash_list), "短横线列表", new CodedName(6, "短横线列表")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_dot_list), "圆点列表", new CodedName(7, "圆点列表")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_order_list), "编号列表", new CodedName(8, "编号列表")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_common_table), "普通表格", new CodedName(9, "普通表格")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_block_quote), "块引用", new CodedName(10, "块引用")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_code_block), "代码块", new CodedName(11, "代码块")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_divider), "分割线", new CodedName(12, "分割线")),
                new ListInputPanel.KeyButtonItem(resolveIconResId(theme, R.attr.key_icon_block_formula), "块级方程式", new CodedName(14, "块级方程式"))
        );
        return new DefaultInputPanel(items);
    }

    /**
     * Resolves attr in the given theme and returns the resource id it points to. The boolean
     * result of resolveAttribute is not checked, so an attribute the theme lacks leaves resourceId
     * at the new TypedValue's default of 0.
     */
    private int resolveIconResId(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // Passing true makes resolveAttribute follow references, so an attribute that refers to
        // another attribute resolves to the final resource.
        theme.resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    /**
     * Has no members, and its constructor is private, so the static Companion field above holds
     * its only instance.
     */
    public static final class Companion {
        private Companion() {}
    }
}
