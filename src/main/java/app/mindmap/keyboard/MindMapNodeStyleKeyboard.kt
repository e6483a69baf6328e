/*
 * Provides a two-page style panel for mind map nodes: a tab strip above a ViewPager2, where the
 * first page edits text and background color and the second edits node shape and stroke
 * visibility. The outer view inflates its layout, looks up its children and builds the adapter in
 * init, then forwards each public setter to that adapter. The adapter keeps the current values in
 * one model object per page. When a page is bound, those values are pushed into the page view, and
 * the page's change callbacks are routed back through listener fields held by the adapter.
 * Separate follow-branch and close buttons report clicks through their own listeners.
 */
package app.mindmap.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.mindmap.keyboard.NodeColorKeyboard.OnBgColorChangeListener
import app.mindmap.keyboard.NodeColorKeyboard.OnTextColorChangeListener
import app.mindmap.keyboard.NodeShapeKeyboard.OnNodeShapeChangeListener
import app.mindmap.keyboard.NodeShapeKeyboard.OnShowStrokeChangeListener
import app.mindmap.style.MindMapStyle.BackgroundColor
import app.mindmap.style.MindMapStyle.BorderMode
import app.mindmap.style.MindMapStyle.TextColor
import cn.cynevik.android.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MindMapNodeStyleKeyboard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvFollowBranch: TextView
    private lateinit var itemClose: View
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var mKeyboardAdapter: KeyboardAdapter

    /**
     * Both listeners start null; a click on follow-branch or close is then ignored until one is
     * set.
     */
    private var toolbarItemClickListener: OnToolbarItemClickListener? = null
    private var closeClickListener: OnCloseClickListener? = null

    /**
     * Order matters: findViews needs the inflated children, and bindClickListeners and
     * setupViewPager need the lateinit fields that findViews fills.
     */
    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and
        // findViewById on this view can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_mind_map_node_style_keyboard, this, true)
        findViews()
        bindClickListeners()
        setupViewPager()
    }

    private fun bindClickListeners() {
        tvFollowBranch.setOnClickListener { onFollowBranchClick(it) }
        itemClose.setOnClickListener { onCloseClick(it) }
    }

    private fun onFollowBranchClick(view: View) {
        toolbarItemClickListener?.onClick()
    }

    private fun onCloseClick(view: View) {
        closeClickListener?.onClick()
    }

    private fun findViews() {
        tvFollowBranch = findViewById(R.id.tv_follow_branch)
        itemClose = findViewById(R.id.item_hide_keyboard)
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
    }

    private fun setupViewPager() {
        mKeyboardAdapter = KeyboardAdapter()
        viewPager.adapter = mKeyboardAdapter
        // Labels tabs by position: page 0 gets the color label and every other position gets the
        // shape label. attach() also keeps tab selection and page scrolling in step.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = if (position == 0) "颜色" else "形状"
        }.attach()
    }

    /**
     * Like the other style setters, this only updates the adapter's stored state. It can therefore
     * be called before the pages exist, and the value is applied when the page binds.
     */
    fun setShowBorder(showBorder: Boolean) {
        mKeyboardAdapter.updateShowBorder(showBorder)
    }

    fun setSelectBgColor(bgColor: BackgroundColor) {
        mKeyboardAdapter.updateBgColor(bgColor)
    }

    fun setSelectTextColor(textColor: TextColor) {
        mKeyboardAdapter.updateTextColor(textColor)
    }

    fun setBorderMode(borderMode: BorderMode) {
        mKeyboardAdapter.updateBorderMode(borderMode)
    }

    fun setOnToolbarItemClickListener(onToolbarItemClickListener: OnToolbarItemClickListener?) {
        this.toolbarItemClickListener = onToolbarItemClickListener
    }

    fun setOnCloseClickListener(closeClickListener: OnCloseClickListener?) {
        this.closeClickListener = closeClickListener
    }

    /**
     * Stored on the adapter rather than on the page view, so it can be set before or after the
     * shape page is created.
     */
    fun setOnNodeShapeChangeListener(onNodeShapeChangeListener: OnNodeShapeChangeListener?) {
        mKeyboardAdapter.setOnNodeShapeChangeListener(onNodeShapeChangeListener)
    }

    fun setOnShowStrokeChangeListener(onShowStrokeChangeListener: OnShowStrokeChangeListener?) {
        mKeyboardAdapter.setOnShowStrokeChangeListener(onShowStrokeChangeListener)
    }

    fun setOnSelectTextColorChangeListener(onSelectTextColorChangeListener: OnTextColorChangeListener?) {
        mKeyboardAdapter.setOnSelectTextColorChangeListener(onSelectTextColorChangeListener)
    }

    fun setOnSelectBgColorChangeListener(onSelectBgColorChangeListener: OnBgColorChangeListener?) {
        mKeyboardAdapter.setOnSelectBgColorChangeListener(onSelectBgColorChangeListener)
    }

    interface OnToolbarItemClickListener {
        fun onClick()
    }

    interface OnCloseClickListener {
        fun onClick()
    }

    /**
     * Holds one model item per page and wires each page view's callbacks to the adapter's own
     * listener fields.
     */
    private class KeyboardAdapter : RecyclerView.Adapter<KeyboardAdapter.KeyboardViewHolder>() {
        /**
         * Fixed order: index 0 is the color page and index 1 is the shape page. getItemViewType
         * and the update methods rely on these positions, casting items[0] and items[1] directly.
         */
        private val items = listOf<KeyboardItem>(ColorKeyboard(), ShapeKeyboard())
        private var nodeShapeListener: OnNodeShapeChangeListener? = null
        private var showStrokeListener: OnShowStrokeChangeListener? = null
        private var textColorListener: OnTextColorChangeListener? = null
        private var bgColorListener: OnBgColorChangeListener? = null

        /**
         * Model for the color page; both values start as COLOR_NONE until a setter changes them.
         */
        class ColorKeyboard(
            var textColor: TextColor = TextColor.COLOR_NONE,
            var bgColor: BackgroundColor = BackgroundColor.COLOR_NONE
        ) : KeyboardItem(VIEW_TYPE_COLOR)

        /**
         * Model for the shape page; it starts as RECTANGLE with the stroke shown.
         */
        class ShapeKeyboard(
            var borderMode: BorderMode = BorderMode.RECTANGLE,
            var showStroke: Boolean = true
        ) : KeyboardItem(VIEW_TYPE_SHAPE)

        companion object {
            private const val VIEW_TYPE_COLOR = 0
            private const val VIEW_TYPE_SHAPE = 1

            // Partial-update payloads passed to notifyItemChanged
            private const val PAYLOADS_UPDATE_COLOR = 0
            private const val PAYLOADS_UPDATE_BORDER_MODE = 0
        }

        /**
         * Exposes the concrete page view so onBindViewHolder can call its setters without a cast.
         */
        internal class ColorViewHolder(val keyboard: NodeColorKeyboard) :
            KeyboardViewHolder(keyboard)

        internal class ShapeViewHolder(val keyboard: NodeShapeKeyboard) :
            KeyboardViewHolder(keyboard)

        sealed class KeyboardItem(val viewType: Int)

        sealed class KeyboardViewHolder(view: View) :
            RecyclerView.ViewHolder(view)

        /**
         * ViewPager2 requires each page to fill the pager, hence MATCH_PARENT on both page views.
         * Any viewType other than the two constants throws.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): KeyboardViewHolder {
            return when (viewType) {
                VIEW_TYPE_COLOR -> {
                    val keyboard = NodeColorKeyboard(parent.context)
                    keyboard.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    ColorViewHolder(keyboard)
                }

                VIEW_TYPE_SHAPE -> {
                    val keyboard = NodeShapeKeyboard(parent.context)
                    keyboard.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    ShapeViewHolder(keyboard)
                }

                else -> throw IllegalArgumentException("不支持的 viewType")
            }
        }


        /**
         * Reapplies the stored model to the page and reinstalls its callbacks on every bind. Each
         * lambda calls a dispatch method that reads the listener field at event time, so a later
         * setOn... call on the adapter takes effect without a rebind.
         */
        override fun onBindViewHolder(
            holder: KeyboardViewHolder,
            position: Int
        ) {
            if (holder is ColorViewHolder) {
                val item = items[position] as ColorKeyboard
                holder.keyboard.setTextColor(item.textColor, false)
                holder.keyboard.setBgColor(item.bgColor, false)
                holder.keyboard.setOnSelectTextColorChangeListener {
                    dispatchTextColorChange(it)
                }
                holder.keyboard.setOnSelectBgColorChangeListener {
                    dispatchBgColorChange(it)
                }
            } else if (holder is ShapeViewHolder) {
                val item = items[position] as ShapeKeyboard
                holder.keyboard.setNodeShape(item.borderMode)
                holder.keyboard.setShowStroke(item.showStroke)
                holder.keyboard.setOnNodeShapeChangeListener {
                    dispatchNodeShapeChange(it)
                }
                holder.keyboard.setOnShowStrokeChangeListener {
                    dispatchShowStrokeChange(it)
                }
            }
        }

        /**
         * Updates the model first, then notifies position 1. The payload is delivered to the
         * three-argument onBindViewHolder, which is not overridden here; its default calls the
         * two-argument version, so the whole shape page is re-bound. For example,
         * updateBorderMode(X) sets items[1].borderMode to X, and the rebind then calls
         * setNodeShape(X).
         */
        fun updateBorderMode(borderMode: BorderMode) {
            (items[1] as ShapeKeyboard).borderMode = borderMode
            notifyItemChanged(1, PAYLOADS_UPDATE_BORDER_MODE)
        }

        /**
         * Changes only bgColor. The rebind then re-sets both colors on the page from items[0], so
         * textColor is reapplied unchanged.
         */
        fun updateBgColor(bgColor: BackgroundColor) {
            (items[0] as ColorKeyboard).bgColor = bgColor
            notifyItemChanged(0, PAYLOADS_UPDATE_COLOR)
        }

        fun updateTextColor(textColor: TextColor) {
            (items[0] as ColorKeyboard).textColor = textColor
            notifyItemChanged(0, PAYLOADS_UPDATE_COLOR)
        }

        /**
         * The outer showBorder flag is stored as ShapeKeyboard.showStroke and reaches the page
         * through setShowStroke on the next bind.
         */
        fun updateShowBorder(showBorder: Boolean) {
            (items[1] as ShapeKeyboard).showStroke = showBorder
            notifyItemChanged(1, PAYLOADS_UPDATE_BORDER_MODE)
        }

        /**
         * Always 2, since the item list is fixed.
         */
        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The type comes from the item itself, so position 0 yields VIEW_TYPE_COLOR and creates a
         * NodeColorKeyboard, while position 1 creates a NodeShapeKeyboard.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].viewType
        }

        fun setOnNodeShapeChangeListener(onNodeShapeChangeListener: OnNodeShapeChangeListener?) {
            this.nodeShapeListener = onNodeShapeChangeListener
        }

        /**
         * Forwards a shape picked on the page; if no listener is set, the choice is dropped. The
         * adapter's model is not updated here, only through updateBorderMode.
         */
        private fun dispatchNodeShapeChange(borderMode: BorderMode) {
            nodeShapeListener?.onNodeShapeSelected(borderMode)
        }

        fun setOnShowStrokeChangeListener(onShowStrokeChangeListener: OnShowStrokeChangeListener?) {
            this.showStrokeListener = onShowStrokeChangeListener
        }

        fun setOnSelectTextColorChangeListener(onSelectTextColorChangeListener: OnTextColorChangeListener?) {
            this.textColorListener = onSelectTextColorChangeListener
        }

        /**
         * Forwards a text color picked on the page; items[0] is left unchanged unless the caller
         * feeds the value back through setSelectTextColor.
         */
        private fun dispatchTextColorChange(textColor: TextColor) {
            textColorListener?.onTextColorSelected(textColor)
        }

        fun setOnSelectBgColorChangeListener(onSelectBgColorChangeListener: OnBgColorChangeListener?) {
            this.bgColorListener = onSelectBgColorChangeListener
        }

        private fun dispatchBgColorChange(bgColor: BackgroundColor) {
            bgColorListener?.onBgColorSelected(bgColor)
        }

        /**
         * Forwards a stroke toggle from the page; as with the other dispatchers, a null listener
         * means the event goes nowhere.
         */
        private fun dispatchShowStrokeChange(showStroke: Boolean) {
            showStrokeListener?.onShowStrokeChanged(showStroke)
        }
    }
}
