/*
 * A note editor's bottom toolbar: a RecyclerView row of menu icons plus two panel hosts, one
 * embedded below the icon row and one that replaces the whole row. A MenuItemFactory supplies the
 * items on initMenu and on each refreshMenu, and MenuAdapter binds them and routes clicks by item
 * kind: basic items go to the click listener, radio items to a single checked slot, keyboard items
 * to a panel. Embedded keyboard items go through the adapter's selection, which calls back into
 * showEmbeddedKeyboard, while other keyboard items go straight to showKeyboard. Panel views are
 * built once per item through its KeyboardProvider and cached. initMenu must run before any member
 * that touches the lateinit menuAdapter, and resetMenu is the way to load a different menu.
 */
package cn.cynevik.assistant.android.notes.view.note

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.android.R
import app.menu.FadeEdgeDecoration
import androidx.transition.Slide
import app.transition.TransitionHelper
import app.util.AppUtils
import app.util.KeyboardUtils

/**
 * Inflates its own layout in init, so every view reference is ready after construction; the menu
 * stays empty until initMenu runs.
 */
class NoteToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    private lateinit var toolbarContainer: View
    private lateinit var rvMenuContainer: RecyclerView
    private lateinit var itemHideKeyboard: View
    private lateinit var ivHideKeyboardIcon: ImageView
    private lateinit var embedKeyboardContainer: FrameLayout
    private lateinit var keyboardContainer: FrameLayout

    /**
     * Container background captured in init, restored by showEmbeddedKeyboard whenever a panel
     * view has no background of its own.
     */
    private var embedBackground: Drawable? = null

    /**
     * Set by initMenu and cleared only by resetMenu; while true, further initMenu calls are
     * ignored and refreshMenu is allowed to run.
     */
    private var loaded = false

    private lateinit var menuAdapter: MenuAdapter

    private var menuItemFactory: MenuItemFactory? = null

    private var onMenuItemClickListener: OnMenuItemClickListener? = null
    private var onVisibleChangeListener: OnVisibleChangeListener? = null
    private var onKeyboardShowListener: OnKeyboardShowListener? = null
    private var onKeyboardCloseListener: OnKeyboardCloseListener? = null
    private var onRadioCheckedChangeListener: OnRadioCheckedChangeListener? = null
    /**
     * Panel currently open in either host; kept apart from MenuAdapter.showingItem, which tracks
     * only the selected embedded icon.
     */
    private var showingItem: KeyboardMenuItem? = null
    private var scrollable = false
    private var edgeGradientDecoration: FadeEdgeDecoration? = null

    /**
     * Keyed by MenuItem2 equality, which compares ids only, so a fresh item instance with the same
     * id reuses the panel already built. Cleared only by resetMenu.
     */
    private val keyboardViewCache = mutableMapOf<KeyboardMenuItem, KeyboardHolder>()

    /**
     * Ids kept disabled across refreshMenu. It is a list, so an id added twice stays disabled
     * until it has been removed twice.
     */
    private val disabledItemIds = mutableListOf<Int>()

    /**
     * Reads and writes the adapter, so it needs initMenu to have run first; setting it rebinds
     * every item.
     */
    var iconTintColor: ColorStateList?
        get() {
            return menuAdapter.iconTint
        }
        set(value) {
            menuAdapter.iconTint = value
        }

    /**
     * Fade width at each end of a scrollable row; the setter updates the current decoration, and
     * decorations made later read the new value.
     */
    var scrollEdgeGradientSize: Int = AppUtils.dpToPx(8f)
        set(value) {
            field = value
            edgeGradientDecoration?.setLeftFadeSize(value)
            edgeGradientDecoration?.setRightFadeSize(value)
        }

    /**
     * The embedded item whose icon is selected in the adapter, or null.
     */
    val showPanelMenuItem: KeyboardMenuItem?
        get() {
            return menuAdapter.showingItem
        }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_page_note_tool_bar, this, true)
        bindViews()
        bindClickListeners()
        // Taken after bindViews so that the layout's own background is the one restored later.
        embedBackground = embedKeyboardContainer.background
    }

    fun setMenu(menuItemFactory: MenuItemFactory, scrollable: Boolean) {
        initMenu(menuItemFactory, scrollable)
    }

    /**
     * Only the first call after construction or after resetMenu loads anything; extra is handed
     * unchanged to the factory.
     */
    fun initMenu(
        menuItemFactory: MenuItemFactory, scrollable: Boolean = false,
        extra: Map<String, Any>? = null
    ) {
        if (loaded) {
            return
        }
        loaded = true
        this.menuItemFactory = menuItemFactory
        this.scrollable = scrollable
        reloadMenu(extra)
    }

    /**
     * Appends the ids of items the factory marks disabled, so refreshMenu keeps them disabled even
     * if a later factory call reports them enabled.
     */
    private fun addDisabledIds(items: List<MenuItem2>) {
        disabledItemIds.addAll(items.filter { !it.enabled }.map { it.id })
    }

    /**
     * Always removes the current fade decoration first so repeated reloads don't stack
     * decorations; a new one is added only for scrollable rows.
     */
    private fun updateGradientDecoration() {
        if (scrollable) {
            removeGradientDecoration()
            val gradientDecoration =
                FadeEdgeDecoration(scrollEdgeGradientSize, scrollEdgeGradientSize)
            rvMenuContainer.addItemDecoration(gradientDecoration)
            edgeGradientDecoration = gradientDecoration
        } else {
            removeGradientDecoration()
        }
    }

    /**
     * Builds a new adapter from fresh factory items. Scrollable menus use a horizontal list;
     * others use a grid whose span count equals the item count, e.g. 5 items give 5 spans in one
     * row, and an empty list is coerced to 1 span.
     */
    private fun reloadMenu(extra: Map<String, Any?>?) {
        val factory = menuItemFactory ?: return
        val menuItems = factory.createItems(context, extra)
        addDisabledIds(menuItems)
        menuAdapter = createMenuAdapter(menuItems)
        rvMenuContainer.adapter = menuAdapter
        if (scrollable) {
            rvMenuContainer.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvMenuContainer.overScrollMode = OVER_SCROLL_ALWAYS
        } else {
            rvMenuContainer.layoutManager =
                GridLayoutManager(context, menuItems.size.coerceAtLeast(1))
            rvMenuContainer.overScrollMode = OVER_SCROLL_NEVER
        }
        updateGradientDecoration()
    }

    private fun hasShowingItem(): Boolean {
        return showingItem != null
    }

    // Only the first menu item is compared against the given id.
    private fun isOnlyItemWithId(itemId: Int): Boolean {
        // An empty menu, or a match on the first item, makes setItemDisabled return without any
        // change.
        return menuAdapter.items.let { items ->
            items.isEmpty() || items[0].id == itemId
        }
    }

    /**
     * Asks the factory again and swaps the items into the existing adapter without rebuilding it.
     * Enabled flags come from disabledItemIds, not from the factory. The grid span count follows
     * the new size; a scrollable list needs no change.
     */
    fun refreshMenu(extra: Map<String, Any>?) {
        if (!loaded) {
            return
        }
        val factory = menuItemFactory ?: return
        val menuItems = factory.createItems(context, extra)
        updateEnabledState(menuItems)
        menuAdapter.updateItems(menuItems)
        if (!scrollable) {
            setGridSpanCount(menuItems.size)
        }
    }

    private fun removeGradientDecoration() {
        edgeGradientDecoration?.let {
            rvMenuContainer.removeItemDecoration(it)
        }
    }

    fun replaceMenu(menuItemFactory: MenuItemFactory, scrollable: Boolean) {
        resetMenu(menuItemFactory, scrollable)
    }

    /**
     * Closes any open panel, drops the cached panel views and the click listener, then loads
     * afresh. disabledItemIds and the other listeners carry over, so callers must set the click
     * listener again.
     */
    fun resetMenu(
        menuItemFactory: MenuItemFactory, scrollable: Boolean = false,
        extra: Map<String, Any>? = null
    ) {
        if (loaded) {
            closeKeyboard()
        }
        keyboardViewCache.clear()
        onMenuItemClickListener = null
        loaded = false
        initMenu(menuItemFactory, scrollable, extra)
    }

    /**
     * Overwrites every item's flag: e.g. with [3] in the list, item 3 becomes disabled and all
     * others enabled, whatever the factory set.
     */
    private fun updateEnabledState(menuItems: List<MenuItem2>) {
        menuItems.forEach { menuItem ->
            menuItem.enabled = !disabledItemIds.contains(menuItem.id)
        }
    }

    /**
     * Shows the item's panel in the embedded host. It slides in and fires onShow only when the
     * host was hidden; switching between embedded panels just swaps the child. The host's
     * background is dropped when the panel brings its own.
     */
    private fun showEmbeddedKeyboard(item: KeyboardMenuItem) {
        if (showingItem == item) {
            return
        }
        showingItem = item
        val keyboard = getKeyboardView(item)
        if (keyboard.background != null) {
            embedKeyboardContainer.background = null
        } else {
            embedKeyboardContainer.background = embedBackground
        }
        if (embedKeyboardContainer.visibility != VISIBLE) {
            onKeyboardShowListener?.onShow()
            val vt = Slide().apply {
                slideEdge = Gravity.BOTTOM
                duration = 120L
            }
            TransitionHelper.beginTransition(this, vt)
            embedKeyboardContainer.visibility = VISIBLE
        }
        // The cached panel view may already sit in this host, and adding a view that still has a
        // parent throws, so the host is emptied first.
        embedKeyboardContainer.removeAllViews()
        embedKeyboardContainer.addView(keyboard)
    }

    /**
     * Shows a panel in the host that replaces the icon row. Any embedded panel is closed first
     * without the close callback, so listeners see only onShow for this switch, and the icon row
     * is hidden before the slide starts.
     */
    private fun showKeyboard(item: KeyboardMenuItem) {
        if (showingItem == item) {
            return
        }
        hideEmbeddedKeyboard(isAnimation = false, callOnClose = false)
        showingItem = item
        onKeyboardShowListener?.onShow()
        toolbarContainer.visibility = GONE
        keyboardContainer.removeAllViews()
        val vt = Slide().apply {
            slideEdge = Gravity.BOTTOM
            duration = 120L
        }
        TransitionHelper.beginTransition(this, vt)
        keyboardContainer.visibility = VISIBLE
        keyboardContainer.addView(getKeyboardView(item))
    }

    /**
     * Casts to the grid manager, so it is only called for non-scrollable menus.
     */
    private fun setGridSpanCount(count: Int) {
        val gm = rvMenuContainer.layoutManager as GridLayoutManager
        gm.spanCount = count.coerceAtLeast(1)
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity; returns
     * null when the chain ends without one.
     */
    private fun getActivity(): Activity? {
        var context: Context? = this.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Clears showingItem first, so even a hidden host resets the toolbar's state. When the host is
     * visible it also clears the adapter selection, sets the hide icon to level 0 (selection sets
     * 1), hides and empties the host, and reports the close when callOnClose is set. No animation
     * runs here; isAnimation is only passed on.
     */
    private fun hideEmbeddedKeyboard(isAnimation: Boolean, callOnClose: Boolean) {
        if (!hasShowingItem()) {
            return
        }
        showingItem = null
        if (embedKeyboardContainer.visibility != VISIBLE) {
            return
        }
        menuAdapter.clearShowingItem()
        ivHideKeyboardIcon.setImageLevel(0)
        embedKeyboardContainer.visibility = GONE
        embedKeyboardContainer.removeAllViews()
        if (callOnClose) {
            onKeyboardCloseListener?.onClosed(isAnimation)
        }
    }

    /**
     * Closes a full-panel item only if it is the one showing; embedded items are left to
     * hideEmbeddedKeyboard. Restores the icon row and empties the host.
     */
    private fun hideKeyboard(item: KeyboardMenuItem, isAnimation: Boolean) {
        if (item != showingItem) {
            return
        }

        if (item.embedded) {
            return
        }

        showingItem = null
        toolbarContainer.visibility = VISIBLE
        keyboardContainer.visibility = GONE
        keyboardContainer.removeAllViews()

        onKeyboardCloseListener?.onClosed(isAnimation)
    }

    /**
     * Wires adapter events back into the toolbar. Click and radio events go through the toolbar's
     * listener fields, read at event time, so a listener set later still takes effect.
     */
    private fun createMenuAdapter(items: List<MenuItem2>): MenuAdapter {
        return MenuAdapter(context, scrollable, items).apply {
            menuItemClickListener = OnMenuItemClickListener { item, view ->
                onMenuItemClickListener?.onClick(item, view)
            }
            radioCheckedListener = OnRadioCheckedChangeListener {
                onRadioCheckedChangeListener?.onCheckedChanged(it)
            }
            // Both keyboard paths hide the soft input first. With no panel open, the panel opens
            // 180 ms later; when one is already open it switches at once.
            keyboardMenuClickListener = OnKeyboardMenuClickListener { menuItem ->
                KeyboardUtils.hideSoftInputFromView(this@NoteToolbar)
                if (this@NoteToolbar.hasShowingItem()) {
                    showKeyboard(menuItem)
                } else {
                    postDelayed({
                        showKeyboard(menuItem)
                    }, 180)
                }
            }
            // Fired by the adapter only when an embedded item becomes selected; level 1 on the
            // hide icon marks an open embedded panel.
            selectionListener = object : MenuAdapterListener {
                override fun onSelectionChanged(currentItem: KeyboardMenuItem, oldItem: KeyboardMenuItem?) {
                    ivHideKeyboardIcon.setImageLevel(1)
                    KeyboardUtils.hideSoftInputFromView(this@NoteToolbar)
                    if (this@NoteToolbar.hasShowingItem()) {
                        showEmbeddedKeyboard(currentItem)
                    } else {
                        postDelayed({
                            showEmbeddedKeyboard(currentItem)
                        }, 180)
                    }
                }

                // Empty, so clearing the adapter selection on its own does not close the embedded
                // panel.
                override fun onSelectionCleared(oldItem: KeyboardMenuItem) {
                }

            }
        }
    }

    /**
     * The host is chosen by item.embedded and passed as the parent to createView; the holder is
     * put in the cache before it is returned.
     */
    private fun createKeyboardView(item: KeyboardMenuItem): KeyboardHolder {
        val container =
            if (item.embedded) embedKeyboardContainer else keyboardContainer
        val keyboard = item.factory.createKeyboardViewCreator(context, item)
        val keyboardView = keyboard.createView(container, this@NoteToolbar)
        return KeyboardHolder(keyboard, keyboardView).also {
            keyboardViewCache[item] = it
        }
    }

    private fun bindViews() {
        toolbarContainer = findViewById(R.id.toolbar_container)
        rvMenuContainer = findViewById(R.id.rv_menu_container)
        itemHideKeyboard = findViewById(R.id.item_hide_keyboard)
        ivHideKeyboardIcon = findViewById(R.id.iv_hide_keyboard_icon)
        embedKeyboardContainer = findViewById(R.id.embed_keyboard_container)
        keyboardContainer = findViewById(R.id.keyboard_container)
    }

    /**
     * Builds the panel on first use and returns the cached view after that.
     */
    private fun getKeyboardView(item: KeyboardMenuItem): View {
        return keyboardViewCache.getOrPut(
            item,
        ) {
            createKeyboardView(item)
        }.view!!
    }

    /**
     * Looks up a keyboard item by id in the current menu and returns its creator, building and
     * caching its panel view if that hasn't happened yet. Returns null for unknown ids and for ids
     * of non-keyboard items.
     */
    fun getKeyboardViewCreator(itemId: Int): KeyboardViewCreator? {
        val keyboardItem = menuAdapter.items.filterIsInstance<KeyboardMenuItem>()
            .firstOrNull { it.id == itemId }
        return keyboardItem?.let {
            keyboardViewCache.getOrPut(
                keyboardItem,
            ) { createKeyboardView(it) }.keyboard
        }
    }

    fun interface OnVisibleChangeListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    fun interface OnMenuItemClickListener {
        fun onClick(item: BasicMenuItem, itemView: View)
    }

    fun interface OnKeyboardShowListener {
        fun onShow()
    }

    fun interface OnKeyboardCloseListener {
        fun onClosed(isAnimation: Boolean)
    }

    fun interface OnRadioCheckedChangeListener {
        fun onCheckedChanged(radioMenuItem: RadioMenuItem?)
    }

    /**
     * Closes any panel with isAnimation false, then hides; the setVisibility override reports the
     * change.
     */
    fun hideToolbar() {
        closeKeyboard()
        visibility = GONE
    }

    /**
     * Ignores calls that keep the current visibility, so the listener fires only on real changes;
     * it gets true only for VISIBLE, and INVISIBLE and GONE both report false.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == getVisibility()) {
            return
        }
        super.setVisibility(visibility)
        onVisibleChangeListener?.onVisibilityChanged(visibility == VISIBLE)
    }

    /**
     * Routes by the open item's kind; does nothing when no panel is open.
     */
    @JvmOverloads
    fun closeKeyboard(isAnimation: Boolean = false) {
        showingItem?.let {
            if (it.embedded) {
                hideEmbeddedKeyboard(isAnimation, true)
            } else {
                hideKeyboard(it, isAnimation)
            }
        }
    }

    /**
     * Updates both the kept disabled list and the adapter, so the change survives refreshMenu.
     */
    fun setItemDisabled(itemId: Int, disabled: Boolean) {
        if (isOnlyItemWithId(itemId)) {
            return
        }
        if (disabled) {
            disabledItemIds.add(itemId)
        } else {
            disabledItemIds.remove(itemId)
        }
        menuAdapter.updateItemEnabled(itemId, !disabled)
    }

    /**
     * Checking goes through the adapter and fires the radio listener; unchecking clears only when
     * this item is the checked one. Unknown ids are ignored.
     */
    fun setRadioChecked(itemId: Int, checked: Boolean) {
        val radioItem = menuAdapter.items.filterIsInstance<RadioMenuItem>().find {
            it.id == itemId
        } ?: return

        if (checked) {
            menuAdapter.setRadioItem(radioItem)
        } else if (menuAdapter.radioItem == radioItem) {
            menuAdapter.setRadioItem(null)
        }
    }

    fun show() {
        visibility = VISIBLE
    }

    fun dismissKeyboard() {
        closeKeyboard()
    }

    fun setOnKeyboardShowListener(listener: OnKeyboardShowListener?) {
        onKeyboardShowListener = listener
    }

    fun setOnMenuItemClickListener(listener: OnMenuItemClickListener?) {
        onMenuItemClickListener = listener
    }

    fun setOnRadioCheckedChangeListener(listener: OnRadioCheckedChangeListener?) {
        onRadioCheckedChangeListener = listener
    }

    fun setOnVisibleChangeListener(listener: OnVisibleChangeListener?) {
        onVisibleChangeListener = listener
    }

    fun setOnKeyboardCloseListener(listener: OnKeyboardCloseListener?) {
        onKeyboardCloseListener = listener
    }

    /**
     * The hide button closes an open embedded panel with the animation flag and close callback;
     * with none open, it hides the whole toolbar.
     */
    private fun bindClickListeners() {
        itemHideKeyboard.setOnClickListener {
            if (menuAdapter.hasShowingItem()) {
                hideEmbeddedKeyboard(true, true)
            } else {
                hideToolbar()
            }
        }
    }



    /**
     * Items are equal when their ids match, whatever their class, and the hash is the id, so
     * lists, caches and selection checks treat same-id items as one.
     */
    sealed class MenuItem2(
        val id: Int, @param:DrawableRes @get:DrawableRes val iconRes: Int, val iconTintable: Boolean
    ) {

        /**
         * Mutable; refreshMenu and setItemDisabled overwrite it.
         */
        var enabled = true

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MenuItem2) return false
            return id == other.id
        }

        override fun hashCode(): Int {
            return id
        }
    }

    class BasicMenuItem @JvmOverloads constructor(id: Int, iconRes: Int, iconTintable: Boolean = true) :
        MenuItem2(id, iconRes, iconTintable)

    class KeyboardMenuItem(
        id: Int, iconRes: Int, iconTintable: Boolean, val embedded: Boolean,
        val factory: KeyboardProvider
    ) : MenuItem2(id, iconRes, iconTintable) {
        /**
         * Defaults iconTintable to true.
         */
        constructor(
            id: Int, iconRes: Int, embedded: Boolean, factory: KeyboardProvider
        ) : this(id, iconRes, true, embedded, factory)

        /**
         * Defaults both iconTintable and embedded to true.
         */
        constructor(id: Int, iconRes: Int, factory: KeyboardProvider) : this(
            id, iconRes, true, true, factory
        )
    }

    class RadioMenuItem(id: Int, iconRes: Int, iconTintable: Boolean) :
        MenuItem2(id, iconRes, iconTintable)

    fun interface MenuItemFactory {
        fun createItems(context: Context, extra: Map<String, Any?>?): List<MenuItem2>
    }

    fun interface KeyboardProvider {
        fun createKeyboardViewCreator(context: Context, item: KeyboardMenuItem): KeyboardViewCreator
    }

    fun interface KeyboardViewCreator {
        fun createView(parent: ViewGroup, toolbar: NoteToolbar): View
    }

    /**
     * The panel creator under the name the note format and toolbar item factories give it.
     */
    fun interface InputPanelFactory : KeyboardViewCreator

    private fun interface OnKeyboardMenuClickListener {
        fun onClick(menuItem: KeyboardMenuItem)
    }

    /**
     * view is non-null when built by createKeyboardView, and getKeyboardView relies on that.
     */
    private class KeyboardHolder(val keyboard: KeyboardViewCreator, val view: View?)

    private interface MenuAdapterListener {

        fun onSelectionChanged(currentItem: KeyboardMenuItem, oldItem: KeyboardMenuItem?)

        fun onSelectionCleared(oldItem: KeyboardMenuItem)

    }

    /**
     * Binds items to icon cells and owns two selections: showingItem for the embedded keyboard
     * item and radioItem for the one checked radio item.
     */
    private class MenuAdapter(context: Context, scrollable: Boolean, menuItems: List<MenuItem2>) :
        RecyclerView.Adapter<MenuAdapter.MenuItemViewHolder>() {

        private val itemLayout: Int

        /**
         * Held between attach and detach so that on-screen holders can be updated directly.
         */
        private var recyclerView: RecyclerView? = null

        var showingItem: KeyboardMenuItem? = null
            private set

        var radioItem: RadioMenuItem? = null
            private set

        var menuItemClickListener: OnMenuItemClickListener? = null

        var keyboardMenuClickListener: OnKeyboardMenuClickListener? = null

        var selectionListener: MenuAdapterListener? = null

        var radioCheckedListener: OnRadioCheckedChangeListener? = null

        var items: List<MenuItem2> = menuItems
            private set

        /**
         * Starts from the toolbar icon colour selector; any change rebinds all items.
         */
        @set:SuppressLint("NotifyDataSetChanged")
        var iconTint: ColorStateList? = ResourcesCompat.getColorStateList(
            context.resources, R.color.selector_note_toolbar_icon_color, context.theme
        )
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        init {
            itemLayout = if (scrollable) {
                R.layout.item_page_note_tool_bar_menu_item_scrollable
            } else {
                R.layout.item_page_note_tool_bar_menu_item
            }
        }

        /**
         * Setting the current item again does nothing, and null clears. With notify, the listener
         * gets the new item; every radio cell is rebound.
         */
        fun setRadioItem(radioMenuItem: RadioMenuItem?, notify: Boolean = true) {
            if (radioItem == radioMenuItem) {
                return
            }
            if (radioMenuItem == null) {
                clearRadioItem(notify)
                return
            }
            radioItem = radioMenuItem
            refreshRadioItems()
            if (notify) {
                radioCheckedListener?.onCheckedChanged(radioMenuItem)
            }
        }

        fun clearRadioItem(notify: Boolean) {
            radioItem = null
            refreshRadioItems()
            if (notify) {
                radioCheckedListener?.onCheckedChanged(null)
            }
        }

        /**
         * Unselects the old icon and reports it; nothing happens when no icon is selected.
         */
        fun clearShowingItem() {
            val oldSelectedPanelItem = showingItem
            if (oldSelectedPanelItem != null) {
                showingItem = null
                setItemSelected(oldSelectedPanelItem, selected = false)
                selectionListener?.onSelectionCleared(oldSelectedPanelItem)
            }
        }

        fun hasShowingItem(): Boolean {
            return showingItem != null
        }

        /**
         * Updates the model, then the on-screen holder if there is one; off-screen cells read the
         * flag on their next bind.
         */
        fun updateItemEnabled(id: Int, enabled: Boolean) {
            val index = items.indexOfFirst { it.id == id }
            if (index < 0) return
            items[index].enabled = enabled
            val viewHolder =
                recyclerView?.findViewHolderForAdapterPosition(index) as? MenuItemViewHolder
                    ?: return
            viewHolder.setEnabledState(enabled)
        }

        /**
         * After the full rebind, a selection whose id is missing from the new list is cleared.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun updateItems(menuItems: List<MenuItem2>) {
            items = menuItems
            notifyDataSetChanged()
            val scrollingMenuItem = showingItem
            if (scrollingMenuItem != null && !items.contains(scrollingMenuItem)) {
                clearShowingItem()
            }
        }

        /**
         * Only embedded items show a selected state. If the holder is not on screen, the cell is
         * rebound instead, so onBindViewHolder reads showingItem at that point.
         */
        private fun setItemSelected(menuItem: KeyboardMenuItem?, selected: Boolean) {
            menuItem ?: return
            if (!menuItem.embedded) {
                return
            }
            val position = items.indexOf(menuItem)
            val viewHolder =
                recyclerView?.findViewHolderForAdapterPosition(position) as? MenuItemViewHolder
            if (viewHolder == null) {
                notifyItemChanged(position)
                return
            }
            viewHolder.icon.isSelected = selected
        }

        /**
         * Ignores non-embedded items and repeat clicks. Unselects the old icon, selects the new
         * one, updates showingItem, then tells the listener, which opens the panel.
         */
        private fun selectKeyboardItem(item: KeyboardMenuItem) {
            if (!item.embedded) {
                return
            }
            if (showingItem == item) {
                return
            }
            val oldItem = showingItem
            setItemSelected(oldItem, selected = false)
            setItemSelected(item, selected = true)
            showingItem = item
            selectionListener?.onSelectionChanged(item, oldItem)
        }

        /**
         * Recursive, so every child of a radio cell shows the checked state.
         */
        private fun setViewSelected(view: View, selected: Boolean) {
            view.isSelected = selected
            if (view is ViewGroup) {
                view.children.forEach { c ->
                    setViewSelected(c, selected)
                }
            }
        }

        private fun refreshRadioItems() {
            items.forEachIndexed { index, item ->
                if (item is RadioMenuItem) {
                    // The payload still leads to a full bind, because RecyclerView's default
                    // payload overload of onBindViewHolder calls the two-argument one.
                    notifyItemChanged(index, 0)
                }
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            this.recyclerView = null
        }

        /**
         * Sets every visual from the item, since holders are recycled between positions.
         */
        override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
            val data = items[position]
            // Keyboard items and disabled items lose the cell's default background; enabled basic
            // items get it back.
            if (!data.enabled || data is KeyboardMenuItem) {
                holder.setBackgroundEnabled(false)
            } else if (data is BasicMenuItem) {
                holder.setBackgroundEnabled(true)
            }
            holder.icon.imageTintList = if (data.iconTintable) iconTint else null
            holder.icon.setImageResource(data.iconRes)
            holder.icon.isSelected = data == showingItem
            holder.setEnabledState(data.enabled)
            if (data is KeyboardMenuItem && data.embedded) {
                holder.icon.setBackgroundResource(R.drawable.bg_note_toolbar_item)
            } else {
                holder.icon.background = null
            }
            if (data is RadioMenuItem) {
                setViewSelected(holder.itemView, data == radioItem)
            } else {
                setViewSelected(holder.itemView, false)
                holder.icon.isSelected = data == showingItem
            }
            // Edge spacers exist only in layouts that declare them; only the first cell shows the
            // left one and only the last cell shows the right one.
            holder.leftSpace?.visibility = if (position == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.rightSpace?.visibility = if (position == itemCount - 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.menuItemView.setOnClickListener {
                // The position is read at click time, so the item reflects moves made since
                // binding.
                val item = items[holder.bindingAdapterPosition]
                if (!item.enabled) {
                    return@setOnClickListener
                }
                when (item) {
                    is BasicMenuItem -> {
                        menuItemClickListener?.onClick(item, holder.menuItemView)
                    }

                    is KeyboardMenuItem -> {
                        if (item.embedded) {
                            selectKeyboardItem(item)
                        } else {
                            keyboardMenuClickListener?.onClick(item)
                        }
                    }

                    is RadioMenuItem -> {
                        // Clicking the already checked radio item again changes nothing.
                        setRadioItem(item)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
            return MenuItemViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val menuItemView: View = itemView.findViewById(R.id.menu_item)
            val icon: ImageView = itemView.findViewById(R.id.iv_menu_item_icon)

            val leftSpace: View? = itemView.findViewById(R.id.left_space)

            val rightSpace: View? = itemView.findViewById(R.id.right_space)

            private var enabled = true

            /**
             * Captured from the inflated layout so setBackgroundEnabled can restore it.
             */
            private val defaultBackground = menuItemView.background

            private var backgroundEnabled = true
            fun setBackgroundEnabled(enabled: Boolean) {
                backgroundEnabled = enabled
                menuItemView.background = if (enabled) {
                    defaultBackground
                } else {
                    null
                }
            }

            fun setEnabledState(enabled: Boolean) {
                this.enabled = enabled
                menuItemView.isEnabled = enabled
                icon.isEnabled = enabled
            }
        }

    }

}
