/*
 * Supplies the main tab bar's layouts and the holders that drive each indicator view. A tab holder
 * binds a tab's icon and title, then manages its selection state, mark icon, red dot, count badge
 * and bounce. The mark icon appears on selection only when the tab's code maps to a HomeTab in
 * this adapter's tab list. The base adapter creates these holders lazily and keeps them in each
 * view's tag.
 */
package app.tab;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;

import cn.cynevik.assistant.android.widget.TabView;

import app.home.sidebar.TabMappingKt;
import app.home2.HomeTab;

public final class MainTabIndicatorAdapter extends TabIndicatorAdapter {

    /**
     * Finds its icon once, at construction; if the layout has no such view, both methods do
     * nothing.
     */
    public static final class AddButtonHolder implements TabIndicatorAdapter.IndicatorHolder {
        private ImageView iconView;

        public AddButtonHolder(View indicateView) {
            this.iconView = (ImageView) indicateView.findViewById(cn.cynevik.android.R.id.iv_icon);
        }

        @Override
        public void setAddIcon() {
            ImageView imageView = iconView;
            if (imageView != null) {
                imageView.setImageResource(cn.cynevik.android.R.drawable.ic_home_tab_add_button_light);
            }
        }

        /**
         * Does nothing, so a bounce request for the add button leaves its icon unchanged.
         */
        @Override
        public void resetIcon() {
        }
    }

    /**
     * Each view is looked up once and may be null when the layout lacks that id, which is why
     * every method checks before touching it.
     */
    public static final class TabItemViewHolder implements TabIndicatorAdapter.TabItemHolder {
        private ImageView iconView;
        private TextView titleView;
        private View redDotView;
        private ImageView markIconView;
        private TextView countView;
        private TabView.Tab currentTab;
        private Animator bounceAnimator;
        /**
         * Decides whether selecting the current tab should reveal the mark icon.
         */
        private final TabIndicatorAdapter.TabItemHolder.MarkIconDetector markIconDetector;

        public TabItemViewHolder(View indicateView,
                TabIndicatorAdapter.TabItemHolder.MarkIconDetector markIconDetector) {
            this.markIconDetector = markIconDetector;
            this.iconView = (ImageView) indicateView.findViewById(R.id.icon);
            this.titleView = (TextView) indicateView.findViewById(R.id.text);
            this.redDotView = indicateView.findViewById(cn.cynevik.android.R.id.tab_red_dot);
            this.countView = (TextView) indicateView.findViewById(cn.cynevik.android.R.id.tv_red_count);
            this.markIconView = (ImageView) indicateView.findViewById(cn.cynevik.android.R.id.iv_mark_icon);
        }

        @Override
        public void bindTab(TabView.Tab tab) {
            // Kept for setSelected's detector check; before the first bind this is null, and this
            // adapter's detector returns false for null.
            this.currentTab = tab;
            ImageView imageView = iconView;
            if (imageView != null) {
                imageView.setImageResource(TabMappingKt.tabIconRes(tab));
            }
            TextView textView = titleView;
            if (textView != null) {
                textView.setText(TabMappingKt.tabTitleOf(tab));
            }
        }

        @Override
        public void setSelected(boolean selected) {
            ImageView imageView = iconView;
            if (imageView != null) {
                imageView.setSelected(selected);
            }
            TextView textView = titleView;
            if (textView != null) {
                textView.setSelected(selected);
            }
            // Shows the mark only when both conditions hold; every other case, including
            // deselection, falls through and hides it.
            if (selected && markIconDetector.isMarked(currentTab)) {
                ImageView imageView2 = this.markIconView;
                if (imageView2 != null) {
                    imageView2.setVisibility(View.VISIBLE);
                    // Returns at once so the hide step below does not undo the mark just shown.
                    return;
                }
                return;
            }
            ImageView imageView3 = this.markIconView;
            if (imageView3 != null) {
                imageView3.setVisibility(View.GONE);
            }
        }

        /**
         * Clears the red dot first, so the dot and the number are never shown together. Any count
         * below 1 hides the badge, while 5 shows "5".
         */
        @Override
        public void setCount(int count) {
            hideRedDot();
            if (count < 1) {
                hideCount();
                return;
            }
            TextView textView = this.countView;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.valueOf(count));
            }
        }

        @Override
        public void hideCount() {
            TextView textView = this.countView;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }

        @Override
        public void showMarkIcon() {
            View view = this.markIconView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hideMarkIcon() {
            View view = this.markIconView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the count badge too, the reverse of setCount, keeping the dot and the number
         * exclusive.
         */
        @Override
        public void showRedDot() {
            View view = this.redDotView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            hideCount();
        }

        @Override
        public void hideRedDot() {
            View view = this.redDotView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Cancels any running bounce first, so two animators never fight over the icon's scale.
         */
        @Override
        public void playBounce() {
            ImageView imageView = iconView;
            if (imageView == null) {
                return;
            }
            Animator animator = this.bounceAnimator;
            if (animator != null) {
                animator.cancel();
            }
            // Keyframe.ofFloat takes a fraction and a value: the icon scales from 0.4 at the start
            // to 1.0 at the end.
            Keyframe keyframe0 = Keyframe.ofFloat(0.0f, 0.4f);
            Keyframe keyframe1 = Keyframe.ofFloat(1.0f, 1.0f);
            // The overshoot applies to the segment ending at this keyframe, so the icon grows past
            // full size before settling at 1.0.
            keyframe1.setInterpolator(new OvershootInterpolator());
            ObjectAnimator valuesHolder = ObjectAnimator.ofPropertyValuesHolder(imageView,
                    PropertyValuesHolder.ofKeyframe("scaleX", keyframe0, keyframe1),
                    PropertyValuesHolder.ofKeyframe("scaleY", keyframe0, keyframe1));
            valuesHolder.setDuration(260L);
            valuesHolder.start();
            this.bounceAnimator = valuesHolder;
        }
    }

    /**
     * When true, onTabItemBound clears the icon's tint after each bind of a tab that is not
     * pinned.
     */
    private final boolean tintIcon;

    public MainTabIndicatorAdapter(boolean tintIcon) {
        this.tintIcon = tintIcon;
    }


    /**
     * Returns false for a null tab or a code with no HomeTab. Otherwise it checks the adapter's
     * current tab list at call time, so a later setTabs changes the result.
     */
    private static final boolean isSelectableTab(MainTabIndicatorAdapter this$0, TabView.Tab tab) {
        if (tab == null) {
            return false;
        }

        HomeTab model = HomeTab.fromCode(tab.getTabId());
        if (model == null) {
            return false;
        }
        return this$0.getTabs().contains(model);
    }

    @Override
    public TabIndicatorAdapter.TabItemHolder createTabItemHolder(View indicateView) {
        MainTabIndicatorAdapter adapter = this;
        // The detector handed to each holder reads the adapter's live tab list, not a copy taken
        // at creation.
        return new MainTabIndicatorAdapter.TabItemViewHolder(indicateView, tab -> isSelectableTab(adapter, tab));
    }

    @Override
    public TabIndicatorAdapter.IndicatorHolder createIndicatorHolder(View indicateView) {
        return new MainTabIndicatorAdapter.AddButtonHolder(indicateView);
    }

    /**
     * The base class calls this only for tabs that are not pinned.
     */
    @Override
    protected void onTabItemBound(TabView.Tab tab, boolean selected, View indicateView) {
        if (tintIcon) {
            ImageView iconView = indicateView.findViewById(R.id.icon);
            // Assumes the tab layout contains R.id.icon. A null tint list removes any tint, so the
            // drawable's own colours show.
            iconView.setImageTintList(null);
        }
    }

    @Override
    public int getAddButtonLayout() {
        return cn.cynevik.android.R.layout.tab_main_add_button;
    }

    @Override
    public int getTabLayout() {
        return cn.cynevik.android.R.layout.tab_main;
    }
}
