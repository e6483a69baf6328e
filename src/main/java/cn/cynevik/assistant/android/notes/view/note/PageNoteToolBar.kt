/*
 * Builds a note-editing toolbar that shows a row of menu icons above an input-panel area and keeps
 * both in step with the soft keyboard. Menu items come from a MenuItemFactory, passed to the
 * constructor or created by class name from a layout attribute. They feed a private RecyclerView
 * adapter that tracks at most one selected panel item. Clicking a plain item is forwarded to a
 * listener, while selecting a panel item shows that item's panel view; if the keyboard is up, the
 * keyboard is hidden first and the panel appears on the watcher's hidden event. The
 * KeyboardWatcher is attached and detached with the window, and when the keyboard shows, any open
 * panel is closed and the toolbar can be made visible again.
 */
package cn.cynevik.assistant.android.notes.view.note

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.android.R
import app.named.CodedName
import app.util.KeyboardUtils
import app.util.KeyboardWatcher

class PageNoteToolBar @JvmOverloads @Throws(
    ClassNotFoundException::class,
    IllegalAccessException::class,
    InstantiationException::class,
) constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    private var menuItemFactory: MenuItemFactory? = null,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * 键盘弹出时是否显示菜单栏
     */
    var showOnKeyboardVisible = true

    /**
     * Base of the two item kinds. id is the identity used for equality, for lookup in menuItems
     * and for the selected-state check, while iconRes is only drawn.
     */
    sealed class MenuItem(
        val id: Int,
        @DrawableRes val iconRes: Int,
    )

    class ClickMenuItem(id: Int, iconRes: Int) : MenuItem(id, iconRes) {
        /**
         * Compares only the exact class and id, so two ClickMenuItems with the same id but
         * different icons are equal; hashCode returns the id to match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ClickMenuItem
            return id == other.id
        }

        override fun hashCode(): Int {
            return id
        }
    }

    /**
     * Item that, when selected, shows the view produced by its inputPanel in the panel container.
     */
    class PanelMenuItem(
        id: Int,
        @DrawableRes iconRes: Int,
        val inputPanel: InputPanel,
    ) : MenuItem(id, iconRes) {
        /**
         * Uses the same id-only equality as ClickMenuItem. The adapter's indexOf and == checks and
         * the menuItemViews keys all depend on it, so with duplicate ids indexOf resolves to the
         * first match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as PanelMenuItem
            return id == other.id
        }

        override fun hashCode(): Int {
            return id
        }
    }

    private lateinit var rvMenuContainer: RecyclerView
    private lateinit var itemHideKeyboard: View
    private lateinit var ivHideKeyboardIcon: ImageView
    private lateinit var inputPanelContainer: FrameLayout
    /**
     * Assigned only in initMenu when a factory is available. showPanelMenuItem, hidePanel and the
     * hide-keyboard click read it, so they rely on a factory having been supplied.
     */
    private lateinit var mMenuAdapter: MenuAdapter
    private var keyboardWatcher: KeyboardWatcher? = null

    private var menuItemClickListener: MenuItemClickListener? = null
    private var visibleChangeListener: VisibleChangeListener? = null
    private var keyEventListener: KeyEventListener? = null
    private var closeInputPanelListener: CloseInputPanelListener? = null

    /**
     * Updated only by the keyboard watcher callbacks, and decides whether selecting a panel item
     * must wait for the keyboard to close.
     */
    private var keyboardVisible = false
    /**
     * Set together with pendingMenuItem when a panel is requested while the keyboard is visible.
     * onKeyboardHidden consumes and clears this flag, while pendingMenuItem stays in place and is
     * ignored until the flag is set again.
     */
    private var showPendingPanel = false
    private var pendingMenuItem: PanelMenuItem? = null

    /**
     * Looked up by createPanelView before a new panel view is built; entries match by item id
     * through the items' equals and hashCode.
     */
    private val menuItemViews: Map<PanelMenuItem, View> = LinkedHashMap()

    /**
     * Null when no panel item is selected.
     */
    val showPanelMenuItem: PanelMenuItem? get() = mMenuAdapter.selectedItem

    /**
     * Order matters: the layout must be inflated before bindViews finds its children, and
     * bindViews must run before initMenu and the click binding use them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_page_note_tool_bar, this, true)
        bindViews()
        initMenu(context, attrs)
        bindHideKeyboardClick()
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    private fun initMenu(context: Context, attrs: AttributeSet?) {
        // Reads index 0 of the PageNoteToolBar styleable as a fully qualified class name.
        val typedArray = context.obtainStyledAttributes(attrs, cn.cynevik.assistant.android.R.styleable.PageNoteToolBar)
        val className = typedArray.getString(0)
        if (className != null) {
            // When the attribute is present, it replaces any factory passed to the constructor.
            // The class needs a public no-argument constructor, and if it does not implement
            // MenuItemFactory, the as? cast leaves the factory null and no menu is built.
            val clazz = Class.forName(className)
            val instance = clazz.newInstance()
            menuItemFactory = instance as? MenuItemFactory
        }
        typedArray.recycle()
        menuItemFactory?.let {
            val menuItems = it.createMenuItems(context)
            // Gives one column per item so all items share a single row; for example, five items
            // give five equal columns. An empty list still gets one column because
            // GridLayoutManager needs a span count of at least one.
            val spanCount = menuItems.size.coerceAtLeast(1)
            rvMenuContainer.layoutManager = GridLayoutManager(context, spanCount)
            mMenuAdapter = createMenuAdapter(menuItems)
            rvMenuContainer.adapter = mMenuAdapter
        }
    }

    private fun bindViews() {
        rvMenuContainer = findViewById(R.id.rv_menu_container)
        itemHideKeyboard = findViewById(R.id.item_hide_keyboard)
        ivHideKeyboardIcon = findViewById(R.id.iv_hide_keyboard_icon)
        inputPanelContainer = findViewById(R.id.input_panel_container)
    }

    /**
     * The click callback reads menuItemClickListener at click time, so a listener set after
     * construction still receives plain-item clicks.
     */
    private fun createMenuAdapter(menuItems: List<MenuItem>): MenuAdapter {
        return MenuAdapter(menuItems).apply {
            setItemClickListener(MenuItemClickListener { menuItem, view ->
                menuItemClickListener?.onMenuItemClick(menuItem, view)
            })
            setSelectionListener(object : MenuSelectionListener {
                override fun onSelectionChanged(menuItem: PanelMenuItem, previous: PanelMenuItem?) {
                    // Level 1 marks that a panel is selected; hidePanel resets it to 0.
                    ivHideKeyboardIcon.setImageLevel(1)
                    // While the keyboard is up, the panel is not shown directly. The item is
                    // parked and the keyboard is hidden, and onKeyboardHidden shows the panel once
                    // the watcher reports the keyboard closed.
                    if (keyboardVisible) {
                        showPendingPanel = true
                        pendingMenuItem = menuItem
                        KeyboardUtils.hideSoftInputFromView(this@PageNoteToolBar)
                        return
                    }
                    showInputPanel(menuItem)
                }

                override fun onSelectionCleared(menuItem: PanelMenuItem) {

                }
            })
        }
    }

    /**
     * Walks the chain of ContextWrapper base contexts until it reaches an Activity. It returns
     * null when the chain ends at a non-wrapper context without finding one, and that null is what
     * KeyboardWatcher then receives.
     */
    private fun getActivity(): Activity? {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) return ctx
            ctx = ctx.baseContext as? ContextWrapper
        }
        return null
    }

    private fun attachKeyboardWatcher() {
        // Repeated calls return early while a watcher exists, so only one listener is registered.
        if (keyboardWatcher != null) return
        val activity = getActivity()
        keyboardWatcher = KeyboardWatcher(activity).apply {
            setListener(object : KeyboardWatcher.KeyboardListener {
                override fun onKeyboardHidden() {
                    keyboardVisible = false
                    // Replays a panel request made while the keyboard was up, then clears the flag
                    // so a later keyboard close does not reopen it.
                    pendingMenuItem?.let { pendingMenuItem ->
                        if (showPendingPanel) {
                            showInputPanel(pendingMenuItem)
                        }
                    }
                    showPendingPanel = false
                }

                override fun onKeyboardShown(height: Int) {
                    keyboardVisible = true
                    // Closing any open panel keeps the panel and the keyboard from being open
                    // together. The toolbar is then shown only when showOnKeyboardVisible allows
                    // it and it is not already VISIBLE.
                    hidePanel()
                    // show menu bar if not visible
                    if (showOnKeyboardVisible && !isToolBarVisible()) {
                        showToolBar()
                    }
                }
            })
        }
    }

    /**
     * Runs on window detach so the listener, which refers back to this view, is released; the next
     * attach creates a fresh watcher.
     */
    private fun detachKeyboardWatcher() {
        keyboardWatcher?.detachListener()
        keyboardWatcher = null
    }

    /**
     * A hidden container gets the slide-in path. An already visible container just has its single
     * child swapped for the new item's panel, so switching between panel items does not animate.
     */
    private fun showInputPanel(menuItem: PanelMenuItem) {
        if (inputPanelContainer.visibility != VISIBLE) {
            showPanelAnimated(menuItem)
        } else {
            inputPanelContainer.removeAllViews()
            inputPanelContainer.addView(createPanelView(menuItem))
            inputPanelContainer.visibility = VISIBLE
        }
    }

    private fun showPanelAnimated(menuItem: PanelMenuItem) {
        // When the system has animations turned off, the panel is added after a 200 ms delay
        // instead of sliding in.
        if (!ValueAnimator.areAnimatorsEnabled()) {
            // show the panel after a short delay instead of sliding it in
            inputPanelContainer.postDelayed({
                inputPanelContainer.removeAllViews()
                inputPanelContainer.addView(createPanelView(menuItem))
                inputPanelContainer.visibility = VISIBLE
            }, 200)
            return
        }

        val height = context.resources.getDimensionPixelOffset(R.dimen.input_panel_container_height)
        // Slides the whole toolbar, not just the container, from the panel height below its
        // resting place up to translationY 0 over 240 ms. For a height of 300 px, the toolbar
        // starts 300 px lower and decelerates into place.
        ObjectAnimator.ofFloat(this, "translationY", height.toFloat(), 0f).apply {
            duration = 240
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {

                // The panel is inserted when the animation starts, so the container already has
                // its content while the toolbar slides up.
                override fun onAnimationStart(animation: Animator) {
                    inputPanelContainer.removeAllViews()
                    inputPanelContainer.addView(createPanelView(menuItem))
                    inputPanelContainer.visibility = VISIBLE
                }
            })
        }.also { it.start() }
    }


    /**
     * Returns the view stored in menuItemViews for this item if there is one. Otherwise it builds
     * a view through the item's inputPanel, with a callback that passes each key event, tagged
     * with the item, to the current keyEventListener.
     */
    private fun createPanelView(menuItem: PanelMenuItem): View {
        var view = if (menuItemViews.containsKey(menuItem)) {
            menuItemViews[menuItem]
        } else {
            null
        }
        if (view == null) {
            view = menuItem.inputPanel.createView(this) {
                keyEventListener?.onKeyEvent(menuItem, it)
            }
        }
        return view
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachKeyboardWatcher()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachKeyboardWatcher()
    }

    /**
     * Returns early unless a panel is showing, so the selection reset and the close callback
     * happen only for an open panel. The selection and icon are reset first, then the container is
     * hidden and emptied before the listener learns the panel closed.
     */
    fun hidePanel() {
        if (inputPanelContainer.visibility != VISIBLE) return
        mMenuAdapter.clearSelection()
        ivHideKeyboardIcon.setImageLevel(0)
        inputPanelContainer.visibility = GONE
        inputPanelContainer.removeAllViews()
        closeInputPanelListener?.onCloseInputPanel()
    }

    /**
     * Skips unchanged values, so onVisibleChanged fires only on a real change. It reports true
     * only for VISIBLE; INVISIBLE and GONE both report false.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == this.visibility) return
        super.setVisibility(visibility)
        visibleChangeListener?.onVisibleChanged(visibility == VISIBLE)
    }

    private fun bindHideKeyboardClick() {
        itemHideKeyboard.setOnClickListener {
            // With a panel selected, the button closes only the panel; with none selected, it
            // hides the whole toolbar.
            if (mMenuAdapter.hasSelection()) {
                hidePanel()
            } else {
                hideToolBar()
            }
        }
    }

    fun showToolBar() {
        visibility = VISIBLE
    }

    fun hideToolBar() {
        visibility = GONE
    }

    /**
     * INVISIBLE counts as hidden here, so onKeyboardShown calls showToolBar in that case too.
     */
    private fun isToolBarVisible() = visibility == VISIBLE

    fun setOnCloseInputPanelListener(l: CloseInputPanelListener?) {
        closeInputPanelListener = l
    }

    fun setOnKeyEventListener(l: KeyEventListener?) {
        keyEventListener = l
    }

    fun setOnMenuItemClickListener(l: MenuItemClickListener?) {
        menuItemClickListener = l
    }

    fun setOnVisibleChangeListener(l: VisibleChangeListener?) {
        visibleChangeListener = l
    }

    fun interface MenuItemClickListener {
        fun onMenuItemClick(menuItem: ClickMenuItem, v: View)
    }

    interface VisibleChangeListener {
        fun onVisibleChanged(visible: Boolean)
    }

    interface KeyEventListener {
        fun onKeyEvent(menuItem: PanelMenuItem, event: CodedName)
    }

    interface CloseInputPanelListener {
        fun onCloseInputPanel()
    }

    /**
     * When created from the layout attribute, an implementation needs a public no-argument
     * constructor. The returned list's order is the order the items appear in the grid.
     */
    interface MenuItemFactory {
        fun createMenuItems(context: Context): List<MenuItem>
    }

    /**
     * onSelectionChanged is called after selectedItem is updated and receives the previously
     * selected item, or null if there was none. onSelectionCleared receives the item that was just
     * deselected.
     */
    interface MenuSelectionListener {
        fun onSelectionChanged(menuItem: PanelMenuItem, previous: PanelMenuItem?)
        fun onSelectionCleared(menuItem: PanelMenuItem)
    }

    private class MenuAdapter(
        private val menuItems: List<MenuItem>
    ) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

        /**
         * Held only while attached, so updateSelection can reach on-screen holders directly.
         */
        private var recyclerView: RecyclerView? = null
        private var itemClickListener: PageNoteToolBar.MenuItemClickListener? = null
        private var selectionListener: MenuSelectionListener? = null

        /**
         * At most one panel item is selected at a time; plain click items never become selected.
         */
        var selectedItem: PanelMenuItem? = null
            private set

        fun setItemClickListener(listener: PageNoteToolBar.MenuItemClickListener?) {
            this.itemClickListener = listener
        }

        fun setSelectionListener(listener: MenuSelectionListener?) {
            this.selectionListener = listener
        }

        fun clearSelection() {
            selectedItem?.let {
                // Cleared before updateSelection, so a rebind triggered by notifyItemChanged
                // already sees no selection.
                selectedItem = null
                updateSelection(it, false)
                selectionListener?.onSelectionCleared(it)
            }
        }

        fun hasSelection() = selectedItem != null

        private fun selectItem(menuItem: PanelMenuItem) {
            // Tapping the already selected item does nothing; the panel is closed only through
            // hidePanel.
            if (selectedItem == menuItem) return

            val previousItem = selectedItem
            // The old item is unmarked and the new one marked before selectedItem changes. Rebinds
            // from notifyItemChanged happen on a later layout pass and so read the new value.
            updateSelection(previousItem, false)
            updateSelection(menuItem, true)
            selectedItem = menuItem
            selectionListener?.onSelectionChanged(menuItem, previousItem)
        }

        /**
         * A null item is ignored. An on-screen holder has its icon flag flipped directly; when no
         * holder is found or the adapter is detached, the position is marked changed so
         * onBindViewHolder sets the flag on rebind.
         */
        private fun updateSelection(menuItem: PanelMenuItem?, isSelected: Boolean) {
            menuItem ?: return
            val position = menuItems.indexOf(menuItem)
            val viewHolder = recyclerView?.run {
                findViewHolderForAdapterPosition(position) as? MenuViewHolder
            }
            if (viewHolder == null) {
                notifyItemChanged(position)
            } else {
                viewHolder.iconView.isSelected = isSelected
            }
        }

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            val menuItem = menuItems[position]
            holder.iconView.setImageResource(menuItem.iconRes)
            // Selection state is recomputed on every bind, so recycled holders do not keep a stale
            // highlight.
            holder.iconView.isSelected = menuItem == selectedItem
            holder.menuItemView.setOnClickListener {
                // Resolves the item from the holder's adapter position at click time, so a row
                // that moved without being rebound still acts on its own item.
                val menuItem = menuItems[holder.adapterPosition]
                when (menuItem) {
                    is PageNoteToolBar.ClickMenuItem -> {
                        itemClickListener?.onMenuItemClick(menuItem, holder.menuItemView)
                    }

                    is PageNoteToolBar.PanelMenuItem -> {
                        selectItem(menuItem)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_page_note_tool_bar_menu_item, parent, false)
            return MenuViewHolder(itemView)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            this.recyclerView = null
        }

        override fun getItemCount() = menuItems.size

        /**
         * menuItemView receives the click, and iconView shows the icon and its selected state.
         */
        class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val menuItemView: View = itemView.findViewById(R.id.menu_item)
            val iconView: ImageView = itemView.findViewById(R.id.iv_menu_item_icon)
        }
    }
}
