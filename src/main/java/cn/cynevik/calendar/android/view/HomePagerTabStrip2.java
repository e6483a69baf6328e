/*
 * A horizontally scrolling tab strip bound to a ViewPager. setViewPager registers an inner
 * listener and builds one tab per page: image tabs when the adapter implements IconProvider,
 * otherwise text tabs from page titles. Page scroll callbacks store position and offset, scroll
 * the strip to keep the current tab near the left, optionally grow title sizes, and invalidate so
 * onDraw moves an indicator that stretches from one tab toward the next. Each callback is then
 * passed on to the optional external pageChangeListener. setViewPager has to run before anything
 * that reads pager, including saving and restoring the current page.
 */
package cn.cynevik.calendar.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cynevik.android.R;

import java.util.Locale;

import app.util.AppUtils;

public class HomePagerTabStrip2 extends HorizontalScrollView {

    /**
     * When the pager's adapter implements this, every tab becomes an ImageButton showing the
     * returned drawable resource.
     */
    public interface IconProvider {
        int getIconResId(int index);
    }
    /**
     * Does the strip's own work for each pager callback first, then forwards it to
     * pageChangeListener if one is set.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Titles grow from 16sp toward 20sp as a page approaches. Scrolling right at offset 0.25
         * gives the next tab 17sp and the current one 19sp. Going left, the neighbour is the tab
         * after position.
         */
        private void updateScaleForOffset(float positionOffset, boolean scrollingRight, int position) {
            // An offset of 0 means the page has settled, so sizes are left as they are.
            if (positionOffset > 0.0F) {
                if (scrollingRight) {
                    int nextPosition = position + 1;
                    // On the last page there is no tab to the right to grow.
                    if (nextPosition < HomePagerTabStrip2.this.tabsContainer.getChildCount()) {
                        HomePagerTabStrip2.this.scaleTabTitles(nextPosition, positionOffset * 4.0F, false);
                        HomePagerTabStrip2.this.scaleTabTitles(position, (1.0F - positionOffset) * 4.0F, false);
                    }
                } else {
                    HomePagerTabStrip2.this.scaleTabTitles(position, (1.0F - positionOffset) * 4.0F, false);
                    HomePagerTabStrip2.this.scaleTabTitles(position + 1, positionOffset * 4.0F, false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the strip snaps to the current tab with no partial offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(pager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Direction comes from comparing with the previous offset, e.g. 0.3 after 0.2 counts
            // as scrolling right.
            boolean scrollingRight = positionOffset > HomePagerTabStrip2.this.positionOffset;
            scrollPosition = position;
            HomePagerTabStrip2.this.positionOffset = positionOffset;
            if (tabsContainer.getChildCount() > 0) {
                // The scroll follows a fraction of the current tab's width: a 200 px tab at offset
                // 0.5 adds 100 px.
                scrollToTab(position, (int) (tabsContainer.getChildAt(position).getWidth() * positionOffset));
                if (scaleTitle)
                    updateScaleForOffset(positionOffset, scrollingRight, position);
            }
            // onDraw reads scrollPosition and positionOffset, so the indicator moves only after
            // this redraw.
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            highlightTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Carries the pager's current page across instance state, on top of HorizontalScrollView's own
     * state.
     */
    static class SavedState extends BaseSavedState {
        int currentItem;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the parent's fields, in the same order the Parcel constructor reads
            // them back.
            dest.writeInt(currentItem);
        }
        public SavedState(Parcelable superState) {
            super(superState);
        }
        private SavedState(Parcel in) {
            super(in);
            currentItem = in.readInt();
        }
    }

    /**
     * Read by index in this array's order: 0 is textSize, 1 is textColor.
     */
    private static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    private final PageChangeListener pageListener;
    public AdapterView.OnItemClickListener itemClickListener;

    private final Paint dividerPaint;
    private Paint textPaint;
    private ViewPager pager;
    private final LinearLayout tabsContainer;
    /**
     * Set by populateTabs; while 0, scrollToTab and onDraw do nothing.
     */
    private int tabCount;

    /**
     * Last position and offset from onPageScrolled; onDraw uses them to stretch the indicator, and
     * the offset also sets the scroll direction.
     */
    private int scrollPosition;
    private float positionOffset;

    private final Paint indicatorPaint;
    private Drawable indicatorDrawable;
    private int indicatorColor;
    private int underlineColor;
    private int dividerColor;

    private boolean shouldExpand;
    private boolean allCaps;
    private boolean wrapTabs;

    private int scrollOffset;
    private int indicatorHeight;
    private int tabWidth;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPaddingLeftRight;
    private int dividerWidth;

    private int tabTextSize;
    private int textColor;
    private Typeface typeface;
    private int textStyle;

    private int selectedTextColor;
    private int unselectedTextColor;

    private boolean scaleTitle;

    /**
     * Skips calling scrollTo when the target has not changed.
     */
    private int lastScrollX;

    private final LinearLayout.LayoutParams defaultTabParams;
    private final LinearLayout.LayoutParams expandedTabParams;

    public ViewPager.OnPageChangeListener pageChangeListener;

    private Locale locale;
    /**
     * Corner radius of the drawn indicator, and the gap between its bottom and the strip's bottom.
     */
    private final int indicatorRadius;
    private final int underlineInset;

    private void addIconTab(final int position, int resId) {
        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(resId);
        addTab(position, tab);
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown fires itemClickListener with a null parent and the
                // view's id; tapping another tab only switches the page.
                if (position == pager.getCurrentItem()) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(null, v, position, v.getId());
                }
                // Jumps without animation; the pager's onPageSelected then recolors the tabs
                // through pageListener.
                pager.setCurrentItem(position, false);
                if (scaleTitle)
                    scaleTabTitles(position, 4.f, true);
            }
        });
        tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Every tab after the first gets a 12 dp gap on its left.
        if (position > 0) {
            params.leftMargin = AppUtils.dpToPx(12.0F);
        }

        // Inserting at position relies on tabs being added in index order, as populateTabs does.
        tabsContainer.addView(tab, position, params);
    }

    private void addTextTab(int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setIncludeFontPadding(false);
        tab.setSingleLine();
        addTab(position, tab);
    }

    /**
     * selectedTextColor and unselectedTextColor hold color resource ids and are resolved here.
     * Padding is applied to every tab; only TextView children get text styles, and pager must
     * already be set.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // tabTextSize is in pixels, so PX is given here; scaleTabTitles later sets sizes
                // in sp and overrides this.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                if (i == pager.getCurrentItem()) {
                    tab.setTextColor(getResources().getColor(selectedTextColor));
                } else {
                    tab.setTextColor(getResources().getColor(unselectedTextColor));
                }
                if (allCaps) {
                    tab.setAllCaps(true);
                }
            }
        }
    }

    /**
     * Only TextView children are recolored.
     */
    void highlightTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            if (!(tabsContainer.getChildAt(i) instanceof TextView)) {
                continue;
            }
            if (i == position) {
                ((TextView) tabsContainer.getChildAt(i)).setTextColor(getContext().getResources().getColor(selectedTextColor));
            } else {
                ((TextView) tabsContainer.getChildAt(i)).setTextColor(getContext().getResources().getColor(unselectedTextColor));
            }
        }
    }

    public void populateTabs() {
        // Clearing first lets populateTabs be called again without duplicating tabs.
        tabsContainer.removeAllViews();
        // The tab count is fixed at the adapter's count at this moment; later adapter changes need
        // another call.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            if (pager.getAdapter() instanceof IconProvider) {
                addIconTab(i, ((IconProvider) pager.getAdapter()).getIconResId(i));
            } else {
                // getPageTitle must return non-null for each page.
                addTextTab(i, pager.getAdapter().getPageTitle(i).toString());
            }
        }
        updateTabStyles();
        // Tab positions from getLeft are only valid after layout, so the scroll waits for the next
        // global layout; the listener removes itself so this runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                HomePagerTabStrip2.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                HomePagerTabStrip2.this.scrollToTab(HomePagerTabStrip2.this.pager.getCurrentItem(), 0);
                if (scaleTitle)
                    scaleTabTitles(pager.getCurrentItem(), 4f, true);

                if (pager.getCurrentItem() == 1 && tabsContainer.getChildAt(1) instanceof TextView)
                    ((TextView) tabsContainer.getChildAt(1)).setTextColor(getContext().getResources().getColor(selectedTextColor));
            }
        });
    }

    /**
     * With isSlide true, the tab at position gets 16 + scale sp and all others reset to 16 sp;
     * otherwise only that one tab changes. A scale of 4 gives 20 sp. Every child is cast to
     * TextView, so this expects text tabs.
     */
    public void scaleTabTitles(int position, float scale, boolean isSlide) {
        if (isSlide) {
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                TextView tab = (TextView) tabsContainer.getChildAt(i);
                if (i == position) {
                    tab.setTextSize((16f + scale));
                } else {
                    tab.setTextSize(16f);
                }
            }
        } else {
            TextView textView = (TextView) tabsContainer.getChildAt(position);
            textView.setTextSize((16f + scale));
        }
    }

    /**
     * Places the tab's left edge plus offset scrollOffset px from the strip's left edge, e.g. left
     * 300, offset 50, scrollOffset 156 gives scrollX 194. The first tab at offset 0 is not
     * shifted, so it stays flush left.
     */
    public void scrollToTab(int tabPosition, int offset) {
        if (this.tabCount == 0) {
            return;
        }
        int newScrollX = this.tabsContainer.getChildAt(tabPosition).getLeft() + offset;
        if (tabPosition > 0 || offset > 0) {
            newScrollX -= this.scrollOffset;
        }
        if (newScrollX != this.lastScrollX) {
            this.lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    public HomePagerTabStrip2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode() && tabCount != 0) {
            int height = getHeight();
            int position = pager.getCurrentItem();
            View child = this.tabsContainer.getChildAt(position);
            float lineLeft = child.getLeft();
            float lineRight = child.getRight();
            // A scrollPosition below the current item means the user is dragging back toward the
            // previous tab. In the first half the left edge slides out to the previous tab; in the
            // second half the right edge pulls in. With the previous tab at 0–100 and the current
            // one at 120–220, offset 0.75 gives 60–220, and offset 0.25 gives 0–160.
            if (position > 0 && this.scrollPosition < position) {
                View previousChild = this.tabsContainer.getChildAt(position - 1);
                if (previousChild != null) {
                    float nextOffset = (1.0F - this.positionOffset) * 2.0F;
                    if (nextOffset <= 1.0F) {
                        lineLeft = child.getLeft() - (child.getLeft() - previousChild.getLeft()) * nextOffset;
                        lineRight = child.getRight();
                    } else {
                        lineLeft = previousChild.getLeft();
                        lineRight = Math.max(previousChild.getRight(), child.getRight() - (child.getRight() - previousChild.getRight()) * (nextOffset - 1.0F));
                    }
                }
            } else {
                // Moving forward or idle, the right edge first reaches out to the next tab, then
                // the left edge catches up. With the current tab at 0–100 and the next at 120–220,
                // offset 0.25 gives 0–160, and offset 0.75 gives 60–220. At offset 0 the indicator
                // matches the current tab; past the last tab, getChildAt gives null and the bounds
                // stay.
                View nextChild = this.tabsContainer.getChildAt(position + 1);
                if (nextChild != null) {
                    float nextOffset = this.positionOffset * 2.0F;
                    if (nextOffset <= 1.0F) {
                        lineRight = child.getRight() + (nextChild.getRight() - child.getRight()) * nextOffset;
                        lineLeft = child.getLeft();
                    } else {
                        lineRight = nextChild.getRight();
                        lineLeft = Math.min(nextChild.getLeft(), child.getLeft() + (nextChild.getLeft() - child.getLeft()) * (nextOffset - 1.0F));
                    }
                }
            }

            // The indicator is indicatorHeight tall and ends underlineInset above the bottom edge.
            float lineTop = height - this.indicatorHeight - this.underlineInset;
            float lineBottom = height - this.underlineInset;
            // An indicator drawable from the XML attributes takes priority over the painted
            // rounded rectangle.
            if (this.indicatorDrawable != null) {
                this.indicatorDrawable.setBounds((int) lineLeft, (int)lineTop, (int)lineRight, (int)lineBottom);
                this.indicatorDrawable.draw(canvas);
            } else {
                canvas.drawRoundRect(lineLeft, lineTop, lineRight, lineBottom, this.indicatorRadius, this.indicatorRadius, this.indicatorPaint);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // pager must already be set when the state is restored.
        this.pager.setCurrentItem(savedState.currentItem);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentItem = this.pager.getCurrentItem();
        return savedState;
    }

    public void setCurrentItem(int position) {
        this.pager.setCurrentItem(position);
        this.highlightTab(position);
        // The external listener is told of the selection directly, with the requested position.
        if (pageChangeListener != null)
            pageChangeListener.onPageSelected(position);
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public void setTabTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(textSizePx);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    /**
     * Takes a color resource id, not a color value, since highlightTab resolves it; pager must
     * already be set.
     */
    public void setTitleSelectedColor(int resId) {
        this.selectedTextColor = resId;
        highlightTab(pager.getCurrentItem());
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        } else {
            // The adapter has to be set on the pager first; the tabs are then built from it.
            pager.addOnPageChangeListener(this.pageListener);
            highlightTab(0);
            populateTabs();
        }
    }

    public HomePagerTabStrip2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pageListener = new PageChangeListener();
        this.scrollPosition = 0;
        this.positionOffset = 0;
        this.indicatorColor = Color.parseColor("#FFFFFF");
        this.underlineColor = 0x1A000000;
        this.dividerColor = 0x1A000000;
        this.shouldExpand = false;
        this.allCaps = true;
        this.scrollOffset = 52;
        this.indicatorHeight = 8;
        this.tabWidth = 0;
        this.underlineHeight = 0;
        this.dividerPadding = 12;
        this.tabPaddingLeftRight = 24;
        this.dividerWidth = 1;
        this.tabTextSize = 14;
        this.textColor = Color.parseColor("#3D3D3D");
        this.typeface = null;
        this.textStyle = Typeface.BOLD;
        this.lastScrollX = 0;
        this.indicatorRadius = AppUtils.dpToPx(2.0F);
        this.underlineInset = AppUtils.dpToPx(4.0F);
        // fillViewport stretches the tab container to the strip's width when the tabs are
        // narrower. willNotDraw is cleared because onDraw would otherwise not run for this
        // container.
        setFillViewport(true);
        setWillNotDraw(false);
        this.tabsContainer = new LinearLayout(context);
        this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(this.tabsContainer);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Defaults above are in dp and converted to pixels here, e.g. 52 dp at density 3.0 becomes
        // 156 px; the XML values read below are already in pixels and replace them.
        this.scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.scrollOffset, dm);
        this.indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorHeight, dm);
        this.underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.underlineHeight, dm);
        this.dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.dividerPadding, dm);
        this.tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabPaddingLeftRight, dm);
        this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.dividerWidth, dm);
        this.tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabTextSize, dm);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        this.tabTextSize = a.getDimensionPixelSize(0, this.tabTextSize);
        this.textColor = a.getColor(1, this.textColor);
        a.recycle();
        // Attributes of this styleable are read by numeric index, so the indices must match its
        // declared order.
        a = context.obtainStyledAttributes(attrs, cn.cynevik.assistant.android.R.styleable.PagerSlidingTabStrip);
        this.indicatorColor = a.getColor(2, this.indicatorColor);
        this.indicatorDrawable = a.getDrawable(3);
        this.underlineColor = a.getColor(17, this.underlineColor);
        this.dividerColor = a.getColor(0, this.dividerColor);
        this.indicatorHeight = a.getDimensionPixelSize(4, this.indicatorHeight);
        this.tabWidth = a.getDimensionPixelSize(7, 0);
        this.underlineHeight = a.getDimensionPixelSize(18, this.underlineHeight);
        this.dividerPadding = a.getDimensionPixelSize(1, this.dividerPadding);
        this.tabPaddingLeftRight = a.getDimensionPixelSize(14, this.tabPaddingLeftRight);
        this.shouldExpand = a.getBoolean(11, this.shouldExpand);
        this.scrollOffset = a.getDimensionPixelSize(10, this.scrollOffset);
        this.allCaps = a.getBoolean(15, this.allCaps);
        this.wrapTabs = a.getBoolean(8, this.wrapTabs);
        TypedValue typedValue = new TypedValue();
        // The default selected color is the resource behind the theme's colorPrimary, kept as an
        // id like the unselected default.
        getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        this.selectedTextColor = a.getResourceId(5, typedValue.resourceId);
        this.unselectedTextColor = a.getResourceId(6, R.color.default_text_hint_color);
        this.scaleTitle = a.getBoolean(9, false);
        a.recycle();
        this.indicatorPaint = new Paint();
        this.indicatorPaint.setAntiAlias(true);
        this.indicatorPaint.setStyle(Paint.Style.FILL);
        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setStrokeWidth(this.dividerWidth);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.tabTextSize);
        this.defaultTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 shares the width equally when getWrapContent returns 0.
        this.expandedTabParams = new LinearLayout.LayoutParams(getWrapContent(), -1, 1.0F);
        if (this.locale == null) {
            this.locale = getResources().getConfiguration().locale;
        }
    }

    public int getDividerColor() {
        return this.dividerColor;
    }

    public int getDividerPadding() {
        return this.dividerPadding;
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public int getIndicatorHeight() {
        return this.indicatorHeight;
    }

    public ViewPager getPager() {
        return this.pager;
    }

    public int getScrollOffset() {
        return this.scrollOffset;
    }

    public boolean getShouldExpand() {
        return this.shouldExpand;
    }

    public int getTabPaddingLeftRight() {
        return this.tabPaddingLeftRight;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getTextSize() {
        return this.tabTextSize;
    }

    public int getUnderlineColor() {
        return this.underlineColor;
    }

    /**
     * 0 leaves the width to layout weight.
     */
    public int getWrapContent() {
        return this.wrapTabs ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
    }

    public void setAllCaps(boolean allCaps) {
        // Only stored; it takes effect the next time updateTabStyles runs.
        this.allCaps = allCaps;
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // Holds one external listener; a new call replaces the previous one.
        this.pageChangeListener = pageChangeListener;
    }

    public void setScaleTitle(boolean scaleTitle) {
        // Read on the next scroll, tab click or populateTabs; current title sizes are not changed
        // here.
        this.scaleTitle = scaleTitle;
    }

}
