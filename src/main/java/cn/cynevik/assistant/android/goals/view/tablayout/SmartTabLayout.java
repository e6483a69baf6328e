/*
 * Shows a horizontally scrolling row of text tabs tied to a ViewPager. The constructor reads the
 * tab text colours, size and padding from the stl_SmartTabLayout attributes. It then adds a single
 * SmartTabIndicator child, and that child holds the tabs. setViewPager rebuilds the tabs and moves
 * the one PageListener from the old pager to the new one. The listener sends scroll progress to
 * the indicator and to scrollToTab, and sets each tab's selected state, which picks its colour
 * from the ColorStateList.
 */
package cn.cynevik.assistant.android.goals.view.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cynevik.assistant.android.R;

/**
 * The goal list's tab strip: one title tab per page of a ViewPager, laid out in a
 * SmartTabIndicator that draws the moving indicator, borders and dividers. Tapping a tab selects
 * its page; scrolling the pager moves the indicator and keeps the selected tab in view.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * Colors of the indicator and the dividers by tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * The only child of this scroll view. Its children are the tab TextViews in page order, so a
     * child index is also a page index.
     */
    private final SmartTabIndicator tabStrip;
    private final ColorStateList tabTextColors;
    private final float tabTextSize;
    private final int tabPadding;
    private ViewPager viewPager;
    /**
     * A single instance, so it can be removed from the previous pager.
     */
    private final PageListener pageListener = new PageListener();

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so evenly weighted tabs have a width
        // to share.
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.stl_SmartTabLayout);
        ColorStateList colors = a.getColorStateList(R.styleable.stl_SmartTabLayout_stl_defaultTabTextColor);
        // When the attribute is missing, one colour is used for every state.
        tabTextColors = colors != null ? colors : ColorStateList.valueOf(0xFC000000);
        // Falls back to 14 sp, converted to pixels.
        tabTextSize = a.getDimension(R.styleable.stl_SmartTabLayout_stl_defaultTabTextSize, 14 * getResources().getDisplayMetrics().scaledDensity);
        // Falls back to 16 dp.
        tabPadding = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_defaultTabTextHorizontalPadding, (int) (16 * density));
        // The TypedArray must not be read after recycle, so every value is taken first.
        a.recycle();
        tabStrip = new SmartTabIndicator(context, attrs);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.setCustomTabColorizer(colorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Builds the tabs from the pager's page titles; the pager needs its adapter first.
     */
    public void setViewPager(ViewPager pager) {
        // Old tabs are removed first, so a null pager, or one with no adapter, leaves an empty
        // strip.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            // Detached so the old pager's scrolling no longer moves this strip.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTab(adapter.getPageTitle(i));
            // A copy of i that the lambda can capture, since i changes.
            int position = i;
            // The viewPager field is read at click time, so a click goes to whichever pager is
            // current then.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // A width of 0 with weight 1 gives every tab an equal share. Otherwise each tab is as
            // wide as its text plus padding.
            if (tabStrip.isDistributeEvenly()) {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            // Sets the starting selection, since onPageSelected only reports later changes.
            tab.setSelected(i == pager.getCurrentItem());
        }
    }

    private TextView createTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setText(title);
        tab.setTextColor(tabTextColors);
        // tabTextSize is already in pixels.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        return tab;
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Keeps the selected tab centred while the strip is wider than the view.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) + tab.getWidth() / 2 - getWidth() / 2;
        // Near the start the result is negative and is clamped to 0. For example, a tab with left
        // 300 and width 100, half scrolled (0.5) in a 360 px view, gives 300 + 50 + 50 - 180 =
        // 220.
        scrollTo(Math.max(0, x), 0);
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions with no tab view are ignored, so neither the indicator nor the scrolling
            // reads past the last tab.
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Afterwards only the chosen tab is selected.
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
