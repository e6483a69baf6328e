/*
 * Vertical scrolling is refused by this LinearLayoutManager, so any RecyclerView it lays out stays
 * fixed instead of scrolling vertically.
 */
package cn.cynevik.assistant.android.today.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class TodayMainFragment$initUI$5$1 extends LinearLayoutManager {
    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public boolean canScrollVertically() {
        return false;
    }

    protected TodayMainFragment$initUI$5$1() {
        super(null);
    }
}
