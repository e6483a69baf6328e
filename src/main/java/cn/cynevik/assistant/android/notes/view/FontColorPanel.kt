/*
 * Shows two grids of colour swatches, one for text colour and one for background colour, and
 * reports the swatch the user taps. setColors must run first: it builds a ColorSelectorAdapter for
 * each list and puts it in an eight-column grid. Until then every select and clear call does
 * nothing, because the adapters are null. Each adapter keeps its selected item, redraws the old
 * and new swatches on a change and passes the pick through its callback to the panel. The panel
 * forwards it to the matching OnColorSelectListener. On attach, the adapter inflates item views
 * ahead of time and caches each item's drawable.
 */
package cn.cynevik.assistant.android.notes.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.android.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class FontColorPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var rvBackgroundColor: RecyclerView
    private lateinit var rvFontColor: RecyclerView
    /**
     * Null until setColors runs. The public select and clear methods reach the adapters through
     * safe calls.
     */
    private var backgroundAdapter: FontColorPanel.ColorSelectorAdapter? = null
    private var fontColorAdapter: FontColorPanel.ColorSelectorAdapter? = null
    private var backgroundColorListener: OnColorSelectListener? = null
    private var fontColorListener: OnColorSelectListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.note_rich_toolbar_font_md_color_panel,
            this, false
        )
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        bindViews()
    }

    private fun bindViews() {
        rvBackgroundColor = findViewById(R.id.rv_background_color)
        rvFontColor = findViewById(R.id.rv_font_color)
    }

    fun setOnBackgroundColorSelectListener(listener: OnColorSelectListener?) {
        backgroundColorListener = listener
    }

    fun setOnFontColorSelectListener(listener: OnColorSelectListener?) {
        fontColorListener = listener
    }

    /**
     * 选择背景色
     */
    fun setSelectedBgColor(colorItem: ColorItem) {
        selectBackgroundColor(colorItem)
    }

    /**
     * 选择字体颜色
     */
    fun setSelectedColor(colorItem: ColorItem) {
        selectFontColor(colorItem)
    }

    /**
     * 根据具体数据选择背景色
     *
     * @param colorItem 颜色数据
     * @param callback 是否回调[OnColorSelectListener.onColorSelected]
     */
    fun selectBackgroundColor(colorItem: ColorItem, callback: Boolean = true) {
        // Does nothing unless setColors has run, the adapter is attached to its list, and the item
        // is in the list and not already selected.
        backgroundAdapter?.select(colorItem, callback)
    }

    /**
     * 根据具体数据选择字体颜色
     *
     * @param colorItem 颜色数据
     * @param callback 是否回调[OnColorSelectListener.onColorSelected]
     */
    fun selectFontColor(colorItem: ColorItem, callback: Boolean = true) {
        fontColorAdapter?.select(colorItem, callback)
    }

    /**
     * 清除背景色的选中
     */
    fun clearBackgroundSelection() {
        backgroundAdapter?.clearSelection()
    }

    /**
     * 清除字体颜色的选中
     */
    fun clearFontSelection() {
        fontColorAdapter?.clearSelection()
    }

    fun setColors(
        fontColorItems: List<ColorItem>,
        backgroundColorItems: List<ColorItem>
    ) {
        // 字体颜色
        setupFontColors(fontColorItems)
        // 背景颜色
        setupBackgroundColors(backgroundColorItems)
    }

    private fun setupFontColors(colors: List<ColorItem>) {
        // Each call replaces the adapter, so an earlier selection is dropped and the new adapter
        // starts with none selected.
        fontColorAdapter = ColorSelectorAdapter(colors).apply {
            // The listener field is read only when a selection happens, so
            // setOnFontColorSelectListener may be called before or after setColors.
            setCallback { itemData -> notifyFontColorSelected(this@FontColorPanel, itemData) }
        }
        rvFontColor.let {
            it.layoutManager = GridLayoutManager(context, 8)
            it.adapter = fontColorAdapter
        }
    }

    private fun notifyFontColorSelected(
        parent: FontColorPanel,
        itemData: ColorItem
    ) {
        parent.fontColorListener?.onColorSelected(itemData)
    }

    private fun setupBackgroundColors(colors: List<ColorItem>) {
        backgroundAdapter = ColorSelectorAdapter(colors).apply {
            setCallback { itemData -> notifyBackgroundSelected(this@FontColorPanel, itemData) }
        }
        rvBackgroundColor.let {
            it.layoutManager = GridLayoutManager(context, 8)
            it.adapter = backgroundAdapter
        }
    }

    private fun notifyBackgroundSelected(
        parent: FontColorPanel,
        itemData: ColorItem
    ) {
        parent.backgroundColorListener?.onColorSelected(itemData)
    }

    /**
     * Binds ColorItems to swatch views and keeps one selected item. Items are compared with
     * ColorItem.equals, which looks only at the colour value.
     */
    private class ColorSelectorAdapter(
        private val mColorItemList: List<ColorItem>,
        private var selectedItem: ColorItem? = null
    ) : RecyclerView.Adapter<ColorSelectorAdapter.ColorViewHolder>() {

        private var recyclerView: RecyclerView? = null
        private var callback: OnItemSelectListener? = null
        /**
         * Job of the pre-inflation coroutine. It is set back to null once cancelled.
         */
        private var loadJob: Job? = null
        /**
         * Item views inflated ahead of time in preCreateItemViews and handed out first by
         * onCreateViewHolder.
         */
        private val cachedViews = ArrayList<View>()

        private fun cancelPreCreate() {
            loadJob?.let {
                if (it.isActive) {
                    it.cancel()
                    loadJob = null
                }
            }
        }

        private fun inflateItemView(parent: ViewGroup): View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_font_color_panel, parent, false)

        /**
         * A tap goes through select with the callback on. Tapping the swatch that is already
         * selected does nothing.
         */
        private fun handleItemClick(itemData: ColorItem, itemView: View) {
            select(itemData)
        }

        private fun notifySelect(itemData: ColorItem) {
            callback?.onItemSelected(itemData)
        }

        class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        }

        override fun onBindViewHolder(
            holder: ColorViewHolder,
            position: Int
        ) {
            val itemData = mColorItemList[position]
            // Uses the drawable cached by preCreateItemViews when there is one, otherwise sets the
            // image from the resource id.
            itemData.getDrawable()?.let {
                holder.iconView.setImageDrawable(it)
            } ?: holder.iconView.setImageResource(itemData.getResId())
            // Selection is shown only through the icon's selected state.
            holder.iconView.isSelected = itemData == selectedItem
            holder.iconView.setOnClickListener { view -> handleItemClick(itemData, view) }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ColorViewHolder {
            // Stops further pre-creation once holders are being created. It then uses a cached
            // view if one is left, and inflates a new one only when none is.
            cancelPreCreate()
            val view = if (cachedViews.isNotEmpty()) cachedViews.removeLast()
            else inflateItemView(parent)
            return ColorViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mColorItemList.size
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
            preCreateItemViews(recyclerView)
        }

        // 预先创建条目视图并加载图标
        private fun preCreateItemViews(parent: ViewGroup) {
            // Runs on the main thread through MainScope, inflating one view and loading one
            // drawable per item in list order. After cancellation the remaining items are skipped.
            loadJob = MainScope().launch {
                mColorItemList.forEach {
                    if (!isActive) return@forEach
                    cachedViews.add(inflateItemView(parent))
                    it.setDrawable(parent.context.getDrawable(it.getResId()))
                }
            }
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            // With the reference cleared, select returns early while the adapter is detached.
            this@ColorSelectorAdapter.recyclerView = null
            cancelPreCreate()
        }

        private fun updateItemSelection(itemData: ColorItem?, selected: Boolean) {
            recyclerView ?: return
            itemData ?: return
            val position = mColorItemList.indexOf(itemData)
            if (position < 0) return
            // A null holder means the position is not on screen or not bound, so the item is
            // rebound later. By then select has updated selectedItem, so onBindViewHolder reads
            // the new value.
            val holder = recyclerView!!.findViewHolderForAdapterPosition(position) as ColorViewHolder?
            if (holder == null) {
                notifyItemChanged(position)
            } else {
                holder.iconView.isSelected = selected
            }
        }

        /**
         * 选择
         *
         * @param colorItem 颜色数据
         * @param callback 是否回调
         */
        fun select(colorItem: ColorItem, callback: Boolean = true) {
            // Checks run in this order: same item, not attached, not in the list. In each case
            // nothing changes and no callback is made.
            if (colorItem == selectedItem) return
            recyclerView ?: return
            if (!mColorItemList.contains(colorItem)) return
            // Needs the old selectedItem, which is why selectedItem is reassigned only after both
            // updates.
            updateItemSelection(selectedItem, selected = false)
            updateItemSelection(colorItem, selected = true)
            selectedItem = colorItem
            if (callback) {
                notifySelect(colorItem)
            }
        }

        /**
         * 清除选中
         */
        fun clearSelection() {
            // Clears the stored selection even when detached. Only the view update is skipped in
            // that case.
            updateItemSelection(selectedItem, selected = false)
            selectedItem = null
        }

        fun setCallback(callback: OnItemSelectListener?) {
            this.callback = callback
        }

        fun interface OnItemSelectListener {
            fun onItemSelected(colorItem: ColorItem)
        }

    }

    fun interface OnColorSelectListener {
        fun onColorSelected(colorItem: ColorItem)
    }

    class ColorItem(
        private val color: Int,
        private val resId: Int
    ) {
        private var drawable: Drawable? = null

        fun getDrawable(): Drawable? = drawable

        fun getResId(): Int = resId

        fun getColor(): Int = color

        fun setDrawable(drawable: Drawable?) {
            this.drawable = drawable
        }

        /**
         * Equality and hashCode use only color, so items with the same colour but a different
         * resId or drawable count as one. The adapter's indexOf and contains find the first such
         * item.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ColorItem
            return color == other.color
        }

        override fun hashCode(): Int {
            return color
        }
    }
}
