/*
 * Item for a multi-type list, built either around a payload or around a title and type. The type
 * picks an icon and a display name from seven known kinds. The sort key given to the constructor
 * is returned as the item type the adapter uses to choose a view.
 */
package app.model8;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SearchSortOption implements MultiItemEntity {
    private CharSequence highlight;
    private Object payload;
    private final int sortKey;
    private CharSequence tip;
    private String title;
    private int type;

    /**
     * This constructor leaves title null and type 0, so the icon and name methods give their
     * fallback values.
     */
    public SearchSortOption(int sortKey, Object payload) {
        this.sortKey = sortKey;
        this.payload = payload;
    }

    public CharSequence getHighlight() {
        return this.highlight;
    }

    public void setTip(CharSequence tip) {
        this.tip = tip;
    }

    public void setHighlight(CharSequence highlight) {
        this.highlight = highlight;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public int getItemType() {
        return this.sortKey;
    }

    public String getTitle() {
        return this.title;
    }

    public Object getPayload() {
        return this.payload;
    }

    public int getIconRes() {
        int type = this.type;
        // Types 1 to 7 each have their own icon; any other value, including the default 0, falls
        // back to one shared icon. getDisplayName uses the same numbering with a catch-all name.
        return type == 1 ? R.drawable.search_sort_note : type == 2 ? R.drawable.search_sort_todo : type == 3 ? R.drawable.search_sort_schedule : type == 4 ? R.drawable.search_sort_punch : type == 5 ? R.drawable.search_sort_dsm : type == 6 ? R.drawable.search_sort_subs : type == 7 ? R.drawable.search_sort_goals : R.drawable.today_card_sign_dsm;
    }

    public String getDisplayName() {
        int type = this.type;
        return type == 1 ? "笔记" : type == 2 ? "待办" : type == 3 ? "日程" : type == 4 ? "打卡" : type == 5 ? "提醒日" : type == 6 ? "订阅" : type == 7 ? "小目标" : "其他";
    }

    public CharSequence getTip() {
        return this.tip;
    }

    public SearchSortOption(int sortKey, String title, int type) {
        this.sortKey = sortKey;
        this.title = title;
        this.type = type;
    }
}
