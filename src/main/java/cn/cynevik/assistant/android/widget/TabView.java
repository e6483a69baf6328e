/*
 * A horizontal strip of equal-width tab indicators whose views come from an IndicateAdapter. It
 * keeps a single selection, supports a temporary preview selection, and draws an optional top
 * divider line and a colour mask over everything. setTabs installs the adapter, and it must run
 * before updateTabs or replaceTabs are given a non-empty list and before refreshTab, because those
 * rebuild or rebind views through the adapter. Touches are taken from the indicator children and
 * fed to a GestureDetector, which maps the touched child back to a tab and turns taps into click
 * callbacks and, for auto-select tabs, into selectPosition. Each selection change updates the old
 * and new indicators through the adapter and then calls every registered OnTabChangeListener.
 */
package cn.cynevik.assistant.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.cynevik.android.R;

import kotlin.math.MathKt;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import app.file.util.ViewFinder;

public final class TabView extends LinearLayout {

    private final GestureDetector gestureDetector;

    private boolean showDivider = true;
    /**
     * Starts as the theme colour set in the constructor and is replaced by the tabViewDividerColor
     * attribute when one is given.
     */
    private int dividerColor;
    private int dividerSize = 1;
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Deduplicated by tab id, because every assignment goes through distinct or emptyList.
     */
    private List<Tab> tabs = CollectionsKt.emptyList();
    /**
     * Is -1 while nothing is selected, but setTabs stores the given position as is, even when it
     * is out of range.
     */
    private int selectedPosition = -1;
    private Tab selectedTab;
    private IndicateAdapter indicateAdapter;
    /**
     * Holds one indicator view per tab, in tab order, and also serves as the reuse cache while
     * rebuildTabViews runs. Tab equality is by id, so a new Tab instance with an old id finds the
     * old view.
     */
    private final Map<Tab, View> indicateViews = new java.util.LinkedHashMap<>();
    /**
     * Becomes true after the first setTabs call, so later calls detach the previous adapter before
     * attaching the new one.
     */
    private boolean attached;

    private final List<OnTabChangeListener> tabChangeListeners = new java.util.ArrayList<>();

    private OnTabClickListener onTabClickListener;
    private OnTabLongClickListener onTabLongClickListener;

    private boolean tabSelectable = true;
    /**
     * Holds the last value passed to requestDisallowInterceptTouchEvent; while it is true,
     * onInterceptTouchEvent lets touches reach the children.
     */
    private boolean disallowIntercept;

    /**
     * While previewing is true, previousTab and previousPosition hold the selection that existed
     * before the first previewSelection call.
     */
    private boolean previewing;
    private Tab previousTab;
    private int previousPosition = -1;
    /**
     * Multiplied by 255 and rounded when drawn, so 0.5 gives alpha 128.
     */
    private float maskAlpha;
    private int maskColor;
    /**
     * Created lazily in drawMask and discarded whenever the mask colour changes.
     */
    private GradientDrawable maskDrawable;

    /**
     * Scratch rectangle passed to ViewFinder.findChildAt by every gesture callback.
     */
    private final Rect hitRect = new Rect();

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The getColor overload that takes a theme exists only from API 23 (M), so older releases
        // use the one-argument form.
        dividerColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources()
                .getColor(R.color.colorBlackAlpha_19, context.getTheme()) : getResources()
                .getColor(R.color.colorBlackAlpha_19);
        initAttributes(context, attrs);
        gestureDetector = createGestureDetector();
    }

    private GestureDetector createGestureDetector() {
        // onSingleTapUp sets these flags and onDown clears them for the next gesture. They tell
        // onSingleTapConfirmed and onDoubleTap whether the earlier tap-up already handled the
        // touch.
        return new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            private boolean suppressSingleTap;
            private boolean suppressDoubleTap;

            @Override
            public boolean onDown(MotionEvent e) {
                suppressSingleTap = false;
                suppressDoubleTap = false;
                // Returning true keeps the detector receiving the rest of the gesture;
                // onTouchEvent returns the detector's result, so a false here would stop further
                // events.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (suppressDoubleTap) {
                    return true;
                }
                // A touch that hits no child, or a child that is not an indicator, leaves the
                // event unhandled.
                View hitChild = ViewFinder.findChildAt(TabView.this, (int) e.getX(), (int) e.getY(), hitRect);
                if (hitChild == null) {
                    return false;
                }
                Pair<Integer, Tab> hit = findTabByIndicateView(hitChild);
                if (hit == null) {
                    return false;
                }
                // A double tap on a tab is consumed without further action.
                return true;
            }

            // The click listener runs before any selection change, so it still sees the old
            // selectedTab. Auto-select tabs then go through selectPosition, which notifies change
            // listeners with animated true.
            private void dispatchTabClick(Tab tab, int position, View v) {
                OnTabClickListener clickListener = onTabClickListener;
                if (clickListener != null) {
                    clickListener.onTabClick(tab, position, v);
                }
                if (tab.isAutoSelect()) {
                    selectPosition(position);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (suppressSingleTap) {
                    return true;
                }
                View hitChild = ViewFinder.findChildAt(TabView.this, (int) e.getX(), (int) e.getY(), hitRect);
                if (hitChild == null) {
                    return false;
                }
                Pair<Integer, Tab> hit = findTabByIndicateView(hitChild);
                if (hit == null) {
                    return false;
                }
                int position = hit.component1();
                Tab tab = hit.component2();
                dispatchTabClick(tab, position, hitChild);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View hitChild = ViewFinder.findChildAt(TabView.this, (int) e.getX(), (int) e.getY(), hitRect);
                if (hitChild == null) {
                    return false;
                }
                Pair<Integer, Tab> hit = findTabByIndicateView(hitChild);
                if (hit == null) {
                    return false;
                }
                int position = hit.component1();
                Tab tab = hit.component2();
                if (tab.isLocked()) {
                    boolean sticky = tab.equals(selectedTab);
                    suppressDoubleTap = false;
                    if (sticky) {
                        suppressSingleTap = false;
                        return true;
                    }
                    // Unlike the non-swipeable branch below, a locked swipeable tab leaves
                    // onDoubleTap free to run its own hit test.
                    if (tab.isSwipeable()) {
                        suppressSingleTap = true;
                        dispatchTabClick(tab, position, hitChild);
                        return true;
                    }
                    suppressDoubleTap = true;
                    suppressSingleTap = true;
                    dispatchTabClick(tab, position, hitChild);
                    return true;
                }
                suppressDoubleTap = true;
                suppressSingleTap = true;
                dispatchTabClick(tab, position, hitChild);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View hitChild = ViewFinder.findChildAt(TabView.this, (int) e.getX(), (int) e.getY(), hitRect);
                if (hitChild == null) {
                    return;
                }
                Pair<Integer, Tab> hit = findTabByIndicateView(hitChild);
                if (hit == null) {
                    return;
                }
                int position = hit.component1();
                Tab tab = hit.component2();
                if (!tab.isLongPressable()) {
                    return;
                }
                OnTabLongClickListener listener = onTabLongClickListener;
                if (listener != null) {
                    listener.onTabLongClick(position, tab, position == selectedPosition);
                }
            }
        });
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // These run after the LinearLayout constructor has read XML, so they override any
        // orientation or gravity given there.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, cn.cynevik.assistant.android.R.styleable.TabView);
        showDivider = a.getBoolean(cn.cynevik.assistant.android.R.styleable.TabView_tabViewShowDivider, showDivider);
        dividerColor = a.getColor(cn.cynevik.assistant.android.R.styleable.TabView_tabViewDividerColor, dividerColor);
        // Uses its own default of 1 pixel rather than the field, and getDimensionPixelOffset
        // truncates the dimension to whole pixels.
        dividerSize = a.getDimensionPixelOffset(cn.cynevik.assistant.android.R.styleable.TabView_tabViewDividerSize, 1);
        a.recycle();
    }

    /**
     * The immediately value is passed on to listeners as the animated flag, and no layout
     * transition is started.
     */
    public void replaceTabs(List<Tab> tabs, boolean immediately) {
        updateTabs(tabs, immediately, false);
    }

    public int getCount() {
        return tabs.size();
    }

    /**
     * Lookup is by tab id, so any Tab instance with the same id works. Returns null when no view
     * is bound to that id.
     */
    public View getIndicateView(Tab tab) {
        return indicateViews.get(tab);
    }

    public Tab findTabById(int tabId) {
        for (Tab tab : tabs) {
            if (tab.getTabId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Compares views with equals, walking the tabs in order, so the Pair's first value is the
     * index in tabs. Returns null when the view is not an indicator.
     */
    public Pair<Integer, Tab> findTabByIndicateView(View indicateView) {
        int index = 0;
        for (Tab tab : tabs) {
            View view = getIndicateView(tab);
            if (java.util.Objects.equals(view, indicateView)) {
                return new Pair<>(index, tab);
            }
            index++;
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Tab getSelectedTab() {
        return selectedTab;
    }

    public View getSelectedIndicateView() {
        return (selectedTab != null) ? getIndicateView(selectedTab) : null;
    }

    public boolean isSelectedId(int tabId) {
        return selectedTab != null && selectedTab.getTabId() == tabId;
    }

    /**
     * The tab is found by id through indexOf. An absent tab throws IllegalArgumentException,
     * unlike setSelectedTabById, which ignores unknown ids.
     */
    public void selectTab(Tab tab, boolean userInitiated) {

        int position = tabs.indexOf(tab);
        if (position < 0) {
            throw new IllegalArgumentException("当前 TabView 中不包含指定 tab 对象。");
        }
        selectPosition(position, userInitiated);
    }

    public boolean getTabSelectable() {
        return tabSelectable;
    }

    /**
     * setEnabled also writes this flag, and when it is false onTouchEvent swallows every touch.
     */
    public void setTabSelectable(boolean selectable) {
        tabSelectable = selectable;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public void setOnTabDoubleTapListener(OnTabDoubleTapListener listener) {
    }

    public void setOnTabLongClickListener(OnTabLongClickListener listener) {
        onTabLongClickListener = listener;
    }

    public void setSelectedTab(int position) {
        selectPosition(position);
    }

    public void setSelectedTab(Tab tab) {
        selectTab(tab, true);
    }

    public void setSelectedTabById(int tabId) {
        Tab tab = findTabById(tabId);
        if (tab != null) {
            selectTab(tab, true);
        }
    }

    /**
     * Rebinds the tab's existing view with its current selection state and index. It needs the
     * adapter from setTabs and does nothing for a tab that is not in the list.
     */
    public void refreshTab(Tab tab) {
        java.lang.Object domain = tab;
        if (!tabs.contains(domain)) {
            return;
        }
        View view = getIndicateView(tab);
        if (view != null) {
            indicateAdapter.bindIndicate(tab,
                    tab.equals(selectedTab), view, tabs.indexOf(domain));
        }
    }

    /**
     * Detaches every child, then for each tab reuses a cached view of the same type or creates a
     * new one. Each view is added with zero width and weight 1, so all tabs share the width
     * equally, and is then bound. Views left unclaimed in indicateViews are dropped when the map
     * is replaced.
     */
    private void rebuildTabViews() {
        removeAllViews();

        Map<Tab, View> tabViews = new java.util.LinkedHashMap<>();

        int index = 0;
        for (java.lang.Object tabObj : tabs) {
            Tab tab = (Tab) tabObj;
            boolean selected = selectedTab != null && selectedTab.equals(tab);
            View indicateView = obtainView(tab);
            tabViews.put(tab, indicateView);

            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1f;
            addView(indicateView, layoutParams);

            indicateAdapter.bindIndicate(tab, selected, indicateView, index);

            index++;
        }

        // The map is replaced only after the loop, because obtainView reads the old map as its
        // cache while the loop runs.
        indicateViews.clear();
        indicateViews.putAll(tabViews);
    }

    /**
     * Reuse needs an equal id and the same indicate type for both the cached tab and the new one.
     * The view is removed from the map, so each cached view can be claimed only once. The loop
     * walks a copy of the keys while removing from the map.
     */
    private View pollCachedView(Tab tab) {
        for (Tab existingTab : CollectionsKt.toSet(indicateViews.keySet())) {
            if (existingTab.equals(tab) && indicateAdapter.getIndicateType(existingTab) ==
                    indicateAdapter.getIndicateType(tab)) {
                return indicateViews.remove(tab);
            }
        }
        return null;
    }

    private View obtainView(Tab tab) {
        View indicateView = pollCachedView(tab);
        if (indicateView == null) {
            indicateView = indicateAdapter.createIndicate(tab, this, indicateAdapter.getIndicateType(tab));
        }
        return indicateView;
    }

    /**
     * Replaces the tab list while keeping the selection by id where possible. Pinned, highlighted
     * and badge state carry over from old tabs with matching ids, and existing views are reused.
     * An empty list clears the selection and all views without notifying listeners.
     */
    public void updateTabs(List<Tab> tabs, boolean immediately, boolean useTransition) {
        clearPendingSelection();

        List<Tab> newTabs = CollectionsKt.distinct(tabs);

        if (newTabs.isEmpty()) {
            this.tabs = CollectionsKt.emptyList();
            this.selectedPosition = -1;
            this.selectedTab = null;
            rebuildTabViews();
            return;
        }

        Pair<Integer, Tab> positionResult = findSelectedPosition(newTabs);
        int newSelectedPosition = positionResult.component1();
        Tab newSelectedTab = positionResult.component2();

        boolean positionChanged = newSelectedPosition != selectedPosition;
        boolean tabChanged = !java.util.Objects.equals(selectedTab, newSelectedTab);

        // This must run before this.tabs is replaced, because it reads the old list.
        copyTabState(this.tabs, newTabs);

        this.tabs = newTabs;

        if (positionChanged) {
            selectedPosition = newSelectedPosition;
        }

        Tab oldSelectedTab = selectedTab;

        if (tabChanged) {
            // These updates act on the old views before the rebuild; rebuildTabViews binds every
            // view with its selection state afterwards anyway.
            updateIndicator(selectedTab, false);
            updateIndicator(newSelectedTab, true);
            selectedTab = newSelectedTab;
        }

        // The transition must begin before the views change, so it captures the starting layout.
        if (useTransition) {
            TransitionManager.beginDelayedTransition(this);
        }

        rebuildTabViews();

        // If the old selected id is gone from the new list, listeners get null as the previous
        // tab.
        Tab finalOldTab = CollectionsKt.contains(newTabs, oldSelectedTab) ? oldSelectedTab :
                null;

        // Listeners are not notified when the selected id is unchanged.
        if (selectedTab != null && !selectedTab.equals(finalOldTab)) {
            notifyTabChanged(selectedPosition, selectedTab, finalOldTab, !tabChanged, immediately);
        }
    }

    /**
     * Keeps the selected id if it is still present. Otherwise it keeps the old index when that
     * index fits the new list, else it falls back to index 0. With ids [1,2,3] and id 3 selected
     * at index 2, a new list [1,2,4] gives (2, tab 4), while [1,2] gives (0, tab 1). With no
     * selection it returns (-1, null).
     */
    private Pair<Integer, Tab> findSelectedPosition(List<Tab> tabs) {
        Tab currentSelected = selectedTab;
        if (currentSelected == null) {
            return new Pair<>(-1, null);
        }

        int index = 0;
        for (java.lang.Object tabObj : tabs) {
            Tab tab = (Tab) tabObj;
            if (tab.getTabId() == currentSelected.getTabId()) {
                return new Pair<>(index, tab);
            }
            index++;
        }

        if (tabs.size() > selectedPosition) {
            return new Pair<>(selectedPosition, tabs.get(selectedPosition));
        }

        return new Pair<>(0, tabs.get(0));
    }

    /**
     * For each new tab with a matching id, takes pinned, highlighted and badge count from the old
     * instance; all other flags come from the new tab. The work grows with the product of the two
     * list sizes.
     */
    private void copyTabState(List<Tab> oldTabs, List<Tab> newTabs) {
        for (java.lang.Object newTabObj : newTabs) {
            Tab newTab = (Tab) newTabObj;
            for (java.lang.Object oldTabObj : oldTabs) {
                Tab oldTab = (Tab) oldTabObj;
                if (java.util.Objects.equals(oldTab, newTab)) {
                    newTab.setPinned(oldTab.isPinned());
                    newTab.setHighlighted(oldTab.isHighlighted());
                    newTab.setBadgeCount(oldTab.getBadgeCount());
                    break;
                }
            }
        }
    }

    /**
     * Duplicates are ignored, so each listener is called once per change.
     */
    public void addOnTabChangeListener(OnTabChangeListener listener) {
        if (tabChangeListeners.contains(listener)) {
            return;
        }
        tabChangeListeners.add(listener);
    }

    public void removeOnTabChangeListener(OnTabChangeListener listener) {
        tabChangeListeners.remove(listener);
    }

    /**
     * Listeners are called synchronously, in registration order.
     */
    private void notifyTabChanged(int position, Tab newTab, Tab previousTab, boolean sameTab,
                                  boolean animated) {
        for (OnTabChangeListener listener : tabChangeListeners) {
            listener.onTabChanged(position, newTab, previousTab, sameTab, animated);
        }
    }

    /**
     * Moves the selection fields and indicator states to the tab without notifying listeners. Only
     * the first preview saves the prior selection, so repeated previews still remember the
     * selection from before previewing began. A tab not in the list is ignored.
     */
    public void previewSelection(Tab tab) {

        if (previewing && tab.equals(selectedTab)) {
            return;
        }

        int index = tabs.indexOf(tab);
        if (index == -1) {
            return;
        }
        if (index < 0) {
            throw new IllegalArgumentException("当前 TabView 中不包含指定 tab 对象。");
        }

        if (!previewing) {
            previousTab = selectedTab;
            previousPosition = selectedPosition;
        }
        previewing = true;
        // shownTab is whatever is selected now, which may be an earlier preview.
        Tab shownTab = selectedTab;

        selectedTab = tab;
        selectedPosition = index;

        if (!tab.equals(shownTab)) {
            setIndicatorState(shownTab, false);
            setIndicatorState(selectedTab, true);
        }
    }

    private void setIndicatorState(Tab tab, boolean selected) {
        if (tab != null) {
            View indicateView = getIndicateView(tab);
            if (indicateView != null) {
                indicateAdapter.updateIndicateState(tab, selected, indicateView);
            }
        }
    }

    /**
     * Restores the selection saved by the first previewSelection, swapping the indicator states
     * back, then leaves preview mode without notifying any listener.
     */
    public void commitPendingSelection() {
        if (!previewing) {
            return;
        }

        if (!java.util.Objects.equals(selectedTab, previousTab)) {
            setIndicatorState(previousTab, true);
            setIndicatorState(selectedTab, false);
        }

        selectedTab = previousTab;
        selectedPosition = previousPosition;

        clearPendingSelection();
    }

    /**
     * Restores the saved fields, then selects the previewed tab through selectTab with
     * userInitiated false. That normal path updates the indicators and notifies listeners with
     * animated false.
     */
    public void cancelPendingSelection() {
        if (!previewing) {
            return;
        }

        Tab previewedTab = selectedTab;

        selectedTab = previousTab;
        selectedPosition = previousPosition;

        clearPendingSelection();

        if (previewedTab != null) {
            selectTab(previewedTab, false);
        }
    }

    /**
     * updateTabs, setTabs and selectPosition call this, so any real selection change ends a
     * preview.
     */
    private void clearPendingSelection() {
        previewing = false;
        previousTab = null;
        previousPosition = -1;
    }

    public boolean getShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean show) {
        showDivider = show;
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public int getDividerSize() {
        return dividerSize;
    }

    public void setDividerSize(int size) {
        dividerSize = size;
        invalidate();
    }

    public float getMaskAlpha() {
        return maskAlpha;
    }

    public void setMaskAlpha(float alpha) {
        if (alpha == maskAlpha) {
            return;
        }
        maskAlpha = alpha;
        invalidate();
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int color) {
        if (color == maskColor) {
            return;
        }
        // Setting the drawable to null makes drawMask rebuild it with the new colour on the next
        // draw.
        maskDrawable = null;
        maskColor = color;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the divider and the mask on top of them, so the mask dims
        // both.
        super.dispatchDraw(canvas);
        if (getShowDivider()) {
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(dividerSize);
            // The stroke is centred on y, so offsetting by half its width keeps the whole stroke
            // inside the top edge: a 4 px divider is drawn at y 2 and covers 0 to 4.
            float y = dividerSize / 2f;
            canvas.drawLine(0, y, getWidth(), y, dividerPaint);
        }
        drawMask(canvas);
    }

    private void drawMask(Canvas canvas) {
        if (maskDrawable == null) {
            maskDrawable = new GradientDrawable();
            maskDrawable.setShape(GradientDrawable.RECTANGLE);
            maskDrawable.setColor(maskColor);
        }
        // The mask is drawn on every frame, including when its alpha is 0.
        maskDrawable.setAlpha(MathKt.roundToInt(maskAlpha * 255));
        maskDrawable.setBounds(0, 0, getWidth(), getHeight());
        maskDrawable.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Under ViewGroup rules, intercepting ACTION_DOWN sends the whole gesture to this view's
        // onTouchEvent, so the indicator children receive none of it. That holds unless a child
        // has asked for interception to be disallowed.
        return !disallowIntercept && event != null && (event.getActionMasked() ==
                MotionEvent.ACTION_DOWN ||
                event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() ==
                MotionEvent.ACTION_CANCEL);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When tabs are not selectable, every event is consumed with no callback, so touches also
        // do not pass through to views behind.
        if (tabSelectable) {
            return gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        tabSelectable = enabled;
    }

    public void selectPosition(int position) {
        selectPosition(position, true);
    }

    /**
     * Throws for a position outside the list and ends any preview. Selecting a different position
     * clears the old indicator, moves the fields, and sets the new indicator before listeners run.
     * Selecting the current position only notifies: with position 1 selected, selectPosition(1)
     * leaves the indicators alone and calls listeners with sameTab true. userInitiated becomes the
     * animated flag.
     */
    public void selectPosition(int position, boolean userInitiated) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("position: " + position + ", size: " + tabs.size());
        }

        clearPendingSelection();

        Tab previousTab = selectedTab;
        int previousPosition = selectedPosition;
        boolean sameTab = previousPosition == position;

        if (!sameTab) {
            updateIndicator(previousTab, false);

            selectedPosition = position;
            selectedTab = tabs.get(position);

            updateIndicator(selectedTab, true);
        }

        notifyTabChanged(selectedPosition, java.util.Objects.requireNonNull(selectedTab), previousTab, sameTab,
                userInitiated);
    }

    /**
     * A null tab is allowed and covers the case where nothing was selected.
     */
    private void updateIndicator(Tab tab, boolean selected) {
        if (tab == null) {
            return;
        }

        View view = getIndicateView(tab);
        if (view != null) {
            indicateAdapter.updateIndicateState(tab, selected, view);
        }
    }

    /**
     * Performs a full reset: all cached views are discarded, so the new adapter creates every
     * view. The previous adapter is detached only if an earlier setTabs ran, and the new one is
     * attached before the views are built. The position selects a tab only when it falls inside
     * the deduplicated list, and listeners are then notified with no previous tab and animated
     * false.
     */
    public void setTabs(List<Tab> tabs, int selectedPosition,
                        IndicateAdapter indicateAdapter) {
        indicateViews.clear();
        clearPendingSelection();
        this.tabs = CollectionsKt.distinct(tabs);
        this.selectedPosition = selectedPosition;

        if (attached) {
            this.indicateAdapter.onDetach(this);
        }

        this.indicateAdapter = indicateAdapter;
        this.indicateAdapter.onAttach(this);

        selectedTab = (selectedPosition >= 0 && selectedPosition < this.tabs.size()) ?
                this.tabs.get(selectedPosition) : null;

        rebuildTabViews();

        if (selectedTab != null) {
            notifyTabChanged(this.selectedPosition, selectedTab, null, false, false);
        }

        attached = true;
    }

    /**
     * getIndicateType controls reuse, because a cached view is reused only for an equal-id tab of
     * the same type. bindIndicate is the full bind with a position, while updateIndicateState only
     * toggles selection on an existing view.
     */
    public static abstract class IndicateAdapter {

        public abstract int getIndicateType(Tab tab);

        public abstract View createIndicate(Tab tab, TabView tabView, int indicateType);

        public abstract void bindIndicate(Tab tab, boolean selected, View indicateView, int position);

        public abstract void updateIndicateState(Tab tab, boolean selected, View indicateView);

        public abstract void onAttach(TabView tabView);

        public abstract void onDetach(TabView tabView);
    }

    public interface OnTabClickListener {
        void onTabClick(Tab tab, int position, View view);
    }

    public interface OnTabDoubleTapListener {
    }

    public interface OnTabLongClickListener {
        void onTabLongClick(int position, Tab tab, boolean selected);
    }

    public interface OnTabChangeListener {
        void onTabChanged(int position, Tab newTab, Tab previousTab, boolean sameTab,
                          boolean animated);
    }

    /**
     * Identity is the tab id alone: equals and hashCode ignore every flag, so distinct, indexOf,
     * contains and the view map all treat instances with the same id as one tab. A new tab is
     * visible and auto-select, with every other flag false and a badge count of 0.
     */
    public static final class Tab {
        private final int tabId;
        private boolean visible;
        private boolean locked;
        private boolean swipeable;
        private boolean longPressable;
        private boolean autoSelect;
        private boolean pinned;
        private boolean highlighted;
        private int badgeCount;

        public Tab(int tabId) {
            this.tabId = tabId;
            visible = true;
            autoSelect = true;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isSwipeable() {
            return swipeable;
        }

        public boolean isVisible() {
            return visible;
        }

        public int getTabId() {
            return tabId;
        }

        public boolean isLongPressable() {
            return longPressable;
        }

        public boolean isAutoSelect() {
            return autoSelect;
        }

        public boolean isPinned() {
            return pinned;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setLongPressable(boolean longPressable) {
            this.longPressable = longPressable;
        }

        public void setAutoSelect(boolean autoSelect) {
            this.autoSelect = autoSelect;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
        }

        @Override
        public String toString() {
            return "Tab(id=" + tabId + ")";
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Tab)) {
                return false;
            }
            Tab tab = (Tab) obj;
            return tabId == tab.tabId;
        }

        @Override
        public int hashCode() {
            return tabId;
        }
    }
}
