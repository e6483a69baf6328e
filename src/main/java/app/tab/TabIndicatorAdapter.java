/*
 * Connects a TabView to per-indicator holders, using two indicator types: 1 for the add button and
 * 0 for every other tab. The matching layout is inflated for each type. On bind, a holder is
 * created once, stored in the view's tag, and reused on later binds. The public show, hide, count
 * and bounce methods find a tab's view through the attached TabView and forward the call to its
 * holder. Between onDetach and the next onAttach, all of those calls do nothing.
 */
package app.tab;

import android.view.LayoutInflater;
import android.view.View;

import cn.cynevik.assistant.android.widget.TabView;

import app.home2.HomeTab;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class TabIndicatorAdapter extends TabView.IndicateAdapter {

    public interface IndicatorHolder {
        void setAddIcon();

        void resetIcon();
    }

    public interface TabItemHolder {
        interface MarkIconDetector {
            boolean isMarked(TabView.Tab tab);
        }

        void bindTab(TabView.Tab tab);

        void setSelected(boolean selected);

        void setCount(int count);

        void showMarkIcon();

        void hideMarkIcon();

        void showRedDot();

        void hideCount();

        void hideRedDot();

        void playBounce();
    }

    /**
     * Starts as an empty list, so membership checks work before setTabs is called. setTabs stores
     * the given list itself, which must not be null because isTabSelected calls contains on it.
     */
    private List<? extends HomeTab> tabs = CollectionsKt.emptyList();
    private TabView tabView;

    public final void setTabs(List<? extends HomeTab> tabs) {
        this.tabs = tabs;
    }

    /**
     * The cast is unchecked and returns the stored list itself.
     */
    public final List<HomeTab> getTabs() {
        return (List<HomeTab>) tabs;
    }

    @Override
    public View createIndicate(TabView.Tab tab, TabView parent, int indicateType) {
        // Type 1 inflates the add-button layout, and any other value the tab layout. attachToRoot
        // is false, so the TabView adds the view itself.
        if (indicateType == 1) {
            return LayoutInflater.from(parent.getContext()).inflate(getAddButtonLayout(), parent, false);
        }
        return LayoutInflater.from(parent.getContext()).inflate(getTabLayout(), parent, false);
    }

    @Override
    public void bindIndicate(TabView.Tab tab, boolean selected, View indicateView, int indicateType) {
        // The type is recomputed from the tab here, and the indicateType argument is not used.
        if (getIndicateType(tab) == 1) {
            bindAddButtonHolder(indicateView);
        } else {
            bindTabItem(tab, selected, indicateView);
        }
    }

    @Override
    public int getIndicateType(TabView.Tab tab) {
        // Only a tab whose id equals the ADD_BUTTON code is type 1.
        return tab.getTabId() == HomeTab.ADD_BUTTON.getCode() ? 1 : 0;
    }

    /**
     * Returns true only for a selected tab whose code maps to a listed HomeTab. With tabs holding
     * that HomeTab, passing true gives true and passing false gives false; an unknown code gives
     * false either way.
     */
    public boolean isTabSelected(TabView.Tab tab, boolean selected) {
        HomeTab model = HomeTab.fromCode(tab.getTabId());
        if (model == null) return false;
        return selected && tabs.contains(model);
    }

    public abstract TabItemHolder createTabItemHolder(View view);

    public abstract IndicatorHolder createIndicatorHolder(View view);

    protected abstract void onTabItemBound(TabView.Tab tab, boolean selected, View view);

    public abstract int getAddButtonLayout();

    public abstract int getTabLayout();

    public static final Companion COMPANION = new Companion();

    /**
     * Updates only the selection of tab-item holders; add-button holders fail the instanceof check
     * and are skipped, and badges are left as they are.
     */
    @Override
    public void updateIndicateState(TabView.Tab tab, boolean selected, View indicateView) {
        Object rawHolder = indicateView.getTag();
        TabItemHolder holder = rawHolder instanceof TabItemHolder ? (TabItemHolder) rawHolder : null;
        if (holder != null) {
            holder.setSelected(selected);
        }
    }

    @Override
    public void onAttach(TabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onDetach(TabView tabView) {
        this.tabView = null;
    }

    /**
     * The lookup chain here is the same in the next five methods: each one returns silently if the
     * adapter is detached, the tab has no view, or the view holds no tab-item holder, as is the
     * case for the add button.
     */
    public final void showMarkIcon(TabView.Tab tab) {
        TabView tabView = this.tabView;
        if (tabView != null) {
            View indicateView = tabView.getIndicateView(tab);
            if (indicateView != null) {
                Object raw = indicateView.getTag();
                TabItemHolder holder = raw instanceof TabItemHolder ? (TabItemHolder) raw : null;
                if (holder != null) {
                    holder.showMarkIcon();
                }
            }
        }
    }

    public final void hideMarkIcon(TabView.Tab tab) {
        TabView tabView = this.tabView;
        if (tabView != null) {
            View indicateView = tabView.getIndicateView(tab);
            if (indicateView != null) {
                Object raw = indicateView.getTag();
                TabItemHolder holder = raw instanceof TabItemHolder ? (TabItemHolder) raw : null;
                if (holder != null) {
                    holder.hideMarkIcon();
                }
            }
        }
    }

    /**
     * The holder also hides the count badge when it shows the dot.
     */
    public final void showRedDot(TabView.Tab tab) {
        TabView tabView = this.tabView;
        if (tabView != null) {
            View indicateView = tabView.getIndicateView(tab);
            if (indicateView != null) {
                Object raw = indicateView.getTag();
                TabItemHolder holder = raw instanceof TabItemHolder ? (TabItemHolder) raw : null;
                if (holder != null) {
                    holder.showRedDot();
                }
            }
        }
    }

    public final void hideRedDot(TabView.Tab tab) {
        TabView tabView = this.tabView;
        if (tabView != null) {
            View indicateView = tabView.getIndicateView(tab);
            if (indicateView != null) {
                Object raw = indicateView.getTag();
                TabItemHolder holder = raw instanceof TabItemHolder ? (TabItemHolder) raw : null;
                if (holder != null) {
                    holder.hideRedDot();
                }
            }
        }
    }

    public final void hideCount(TabView.Tab tab) {
        TabView tabView = this.tabView;
        if (tabView != null) {
            View indicateView = tabView.getIndicateView(tab);
            if (indicateView != null) {
                Object raw = indicateView.getTag();
                TabItemHolder holder = raw instanceof TabItemHolder ? (TabItemHolder) raw : null;
                if (holder != null) {
                    holder.hideCount();
                }
            }
        }
    }

    /**
     * A count below 1 hides the badge; any count also clears the red dot.
     */
    public final void setCount(TabView.Tab tab, int count) {
        TabView tabView = this.tabView;
        if (tabView != null) {
            View indicateView = tabView.getIndicateView(tab);
            if (indicateView != null) {
                Object raw = indicateView.getTag();
                TabItemHolder holder = raw instanceof TabItemHolder ? (TabItemHolder) raw : null;
                if (holder != null) {
                    holder.setCount(count);
                }
            }
        }
    }

    /**
     * Type 0 bounces the tab icon and type 1 asks the add-button holder to reset its icon; no
     * other type does anything.
     */
    public final void playBounce(TabView.Tab tab) {
        TabView tabView = this.tabView;
        if (tabView == null) {
            return;
        }
        View indicateView = tabView.getIndicateView(tab);
        if (indicateView == null) {
            return;
        }
        int type = getIndicateType(tab);
        if (type == 0) {
            Object raw = indicateView.getTag();
            TabItemHolder holder = raw instanceof TabItemHolder ? (TabItemHolder) raw : null;
            if (holder != null) {
                holder.playBounce();
            }
        } else if (type == 1) {
            Object raw = indicateView.getTag();
            IndicatorHolder holder = raw instanceof IndicatorHolder ? (IndicatorHolder) raw : null;
            if (holder != null) {
                holder.resetIcon();
            }
        }
    }

    /**
     * bindTab runs before setSelected, so the holder's mark check sees the tab just bound.
     */
    private void bindTabItem(TabView.Tab tab, boolean selected, View indicateView) {
        Object rawHolder = indicateView.getTag();
        TabItemHolder holder = rawHolder instanceof TabItemHolder ? (TabItemHolder) rawHolder : null;
        if (holder == null) {
            holder = createTabItemHolder(indicateView);
            indicateView.setTag(holder);
        }
        holder.bindTab(tab);
        holder.setSelected(selected);
        // A pinned tab gets only the red dot: its count, mark icon and onTabItemBound hook are all
        // skipped.
        if (tab.isPinned()) {
            holder.showRedDot();
        } else {
            // When the tab is not highlighted, any badge count from an earlier bind is left in
            // place rather than cleared.
            if (tab.isHighlighted()) {
                holder.setCount(tab.getBadgeCount());
            }
            if (isTabSelected(tab, selected)) {
                holder.showMarkIcon();
            } else {
                holder.hideMarkIcon();
            }
            onTabItemBound(tab, selected, indicateView);
        }
    }

    /**
     * Reuses the holder stored in the tag if there is one; in either case the add icon is set
     * again on each bind.
     */
    private void bindAddButtonHolder(View indicateView) {
        Object rawHolder = indicateView.getTag();
        IndicatorHolder holder = rawHolder instanceof IndicatorHolder ? (IndicatorHolder) rawHolder : null;
        if (holder == null) {
            holder = createIndicatorHolder(indicateView);
            indicateView.setTag(holder);
        }
        holder.setAddIcon();
    }

    public static final class Companion {
    }
}
