/*
 * Binds the footer row of a home card. bind reads the item's hasMore flag, stores it for
 * getLastItem, and picks the footer background from it. Rows are built through FACTORY, whose
 * create inflates the footer layout.
 */
package app.home.reminder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.android.R;

import calendar.home.HomeAdapter;

public final class FooterHolder extends HomeAdapter.BaseViewHolder {
    public FooterHolder(View itemView) {
        super(itemView);
        footerRoot = itemView.findViewById(R.id.footer_root);
    }

    private final View footerRoot;

    public final void bind(HomeAdapter.FooterItem footerItem) {
        lastItem = footerItem.getHasMore();
        // When hasMore is true, resource 0 clears the background; otherwise the footer drawable is
        // applied.
        footerRoot.setBackgroundResource(lastItem ? 0 : R.drawable.bg_home_today_item_footer);
    }

    private boolean lastItem;

    public final boolean getLastItem() {
        return lastItem;
    }

    public static final class Factory {
        private Factory() {
        }

        public final FooterHolder create(LayoutInflater inflater, ViewGroup container) {
            View v = inflater.inflate(R.layout.item_home_today_card_footer, container, false);
            return new FooterHolder(v);
        }
    }

    public static final Factory FACTORY = new Factory();
}
