/*
 * Hosts a two-page font style panel: a ViewPager2 with tabs, where the first page edits text
 * styles and text color and the second picks a background color, plus clear-style and close
 * buttons. The outer view inflates its layout, finds its views and builds the adapter once, in
 * init. After that, its setters push selected state into the adapter's page models and hand change
 * listeners to adapter fields. The adapter rebinds a page from its model whenever that state
 * changes, and page widgets report clicks back through those fields, so callers deal with one set
 * of listeners on the outer view.
 */
package app.mindmap.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.mindmap.keyboard.FontBgColorKeyboard as BgColorKeyboard
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.cynevik.android.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MindMapFontStyleKeyboard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var ivClearStyle: ImageView
    private lateinit var itemClose: View
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2

    private lateinit var mKeyboardAdapter: KeyboardAdapter

    private var closeClickListener: OnCloseClickListener? = null
    private var toolbarItemClickListener: OnTextToolbarItemClickListener? = null

    /**
     * Order matters: findViews fills the lateinit views that the click binding and pager setup
     * read. The adapter must also exist before any public setter runs, since those setters go
     * straight to mKeyboardAdapter.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mind_map_font_style_keyboard, this, true).apply {
            findViews()
            bindClickListeners()
            setupViewPager()
        }
    }

    /**
     * Both buttons only notify whichever listener is set at click time, so a click while the
     * listener is null does nothing.
     */
    private fun bindClickListeners() {
        ivClearStyle.setOnClickListener { onClearStyleClicked(it) }
        itemClose.setOnClickListener { onCloseItemClicked(it) }
    }

    private fun onClearStyleClicked(view: View) {
        toolbarItemClickListener?.onClearStyleClick()
    }

    private fun onCloseItemClicked(view: View) {
        closeClickListener?.onCloseClick()
    }

    private fun findViews() {
        ivClearStyle = findViewById(R.id.iv_clear_style)
        itemClose = findViewById(R.id.item_hide_keyboard)
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
    }

    private fun setupViewPager() {
        mKeyboardAdapter = KeyboardAdapter()
        viewPager.adapter = mKeyboardAdapter

        // The mediator creates one tab per adapter page and keeps the selected tab and pager
        // position in sync; position 0 gets the first label and every other position the second.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = if (position == 0) "文本" else "背景"
        }.attach()
    }

    /**
     * Page state lives in the adapter models rather than in the page views, so these setters work
     * even before a page has been created; the value is applied when the page is bound.
     */
    fun setTextStyleEnabled(textStyle: TextStyleKeyboard.TextStyle, enabled: Boolean) {
        mKeyboardAdapter.setTextStyleSelected(textStyle, enabled)
    }

    fun setSelectBgColor(bgColor: BgColorKeyboard.FontBgColor) {
        mKeyboardAdapter.setBgColor(bgColor)
    }

    fun setSelectTextColor(textColor: TextStyleKeyboard.TextColor) {
        mKeyboardAdapter.setTextColor(textColor)
    }

    fun setOnBgColorChangeListener(listener: BgColorKeyboard.OnBgColorChangeListener?) {
        mKeyboardAdapter.setOnBgColorChangeListener(listener)
    }

    fun setOnCloseClickListener(listener: OnCloseClickListener?) {
        closeClickListener = listener
    }

    fun setOnTextColorChangeListener(listener: TextStyleKeyboard.OnTextColorChangeListener?) {
        mKeyboardAdapter.setOnTextColorChangeListener(listener)
    }

    fun setOnTextStyleEnableChangeListener(listener: TextStyleKeyboard.OnTextStyleClickListener?) {
        mKeyboardAdapter.setOnTextStyleEnableChangeListener(listener)
    }

    fun setOnToolbarItemClickListener(listener: OnTextToolbarItemClickListener?) {
        toolbarItemClickListener = listener
    }

    /**
     * Fixed two-item adapter; the position of each model in items decides its view type and
     * therefore which page class is built.
     */
    private class KeyboardAdapter : RecyclerView.Adapter<KeyboardAdapter.KeyboardViewHolder>() {

        companion object

        /**
         * Listener fields are read when a page reports a click, not captured at bind time, so a
         * listener set on the outer view after binding still receives events.
         */
        private var textStyleListener: TextStyleKeyboard.OnTextStyleClickListener? = null

        private var textColorListener: TextStyleKeyboard.OnTextColorChangeListener? = null

        private var bgColorListener: BgColorKeyboard.OnBgColorChangeListener? = null

        // Page 0 holds the text style keyboard, page 1 the background color keyboard
        private val items: MutableList<KeyboardItem> = mutableListOf(FontTextKeyboard(), FontBgColorKeyboard())

        private fun onTextStyleClicked(textStyle: TextStyleKeyboard.TextStyle) {
            textStyleListener?.onStyleClick(textStyle)
        }

        private fun onTextColorClicked(textColor: TextStyleKeyboard.TextColor) {
            textColorListener?.onColorChanged(textColor)
        }

        private fun onBgColorClicked(bgColor: BgColorKeyboard.FontBgColor) {
            bgColorListener?.onBgColorSelected(bgColor)
        }

        /**
         * The holder subclass and the model at the same position must agree: position 0 has type
         * 0, gets a TextStyleViewHolder and casts items[0] to FontTextKeyboard. Reordering items
         * without matching view types would make the cast throw.
         */
        override fun onBindViewHolder(holder: KeyboardViewHolder, position: Int) {
            if (holder is TextStyleViewHolder) {
                val item = items[position] as FontTextKeyboard
                holder.keyboard.apply {
                    setTextStyle(TextStyleKeyboard.TextStyle.BOLD, item.isBold)
                    setTextStyle(TextStyleKeyboard.TextStyle.ITALIC, item.isItalic)
                    setTextStyle(TextStyleKeyboard.TextStyle.UNDERLINE, item.isUnderline)
                    setTextStyle(TextStyleKeyboard.TextStyle.DECORATION, item.isDecoration)
                    setTextStyle(TextStyleKeyboard.TextStyle.LINK, item.isLink)
                    setTextColor(item.getTextColor(), false)
                    setOnTextStyleClickListener {
                        onTextStyleClicked(it)
                    }
                    setOnSelectTextColorChangeListener {
                        onTextColorClicked(it)
                    }
                }
            } else if (holder is BgColorViewHolder) {
                val item = items[position] as FontBgColorKeyboard
                holder.keyboard.apply {
                    setBgColor(item.getBgColor(), false)
                    setOnSelectBgColorChangeListener {
                        onBgColorClicked(it)
                    }
                }
            }
        }

        /**
         * ViewPager2 requires each page to fill the pager, hence MATCH_PARENT in both directions.
         * Any type other than 0 or 1 is rejected, because only the two models in items produce
         * types.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyboardViewHolder {
            return when (viewType) {
                0 -> {
                    val keyboard = TextStyleKeyboard(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                    TextStyleViewHolder(keyboard)
                }

                1 -> {
                    val keyboard = BgColorKeyboard(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                    BgColorViewHolder(keyboard)
                }

                else -> throw IllegalArgumentException("不支持的 viewType")
            }
        }

        /**
         * Always edits the model at index 0. A style without a matching branch leaves the model
         * unchanged but still triggers a rebind of page 0.
         */
        fun setTextStyleSelected(textStyle: TextStyleKeyboard.TextStyle, enabled: Boolean) {
            val textKeyboard = items[0] as FontTextKeyboard
            when (textStyle) {
                TextStyleKeyboard.TextStyle.BOLD -> textKeyboard.isBold = enabled
                TextStyleKeyboard.TextStyle.ITALIC -> textKeyboard.isItalic = enabled
                TextStyleKeyboard.TextStyle.UNDERLINE -> textKeyboard.isUnderline = enabled
                TextStyleKeyboard.TextStyle.DECORATION -> textKeyboard.isDecoration = enabled
                TextStyleKeyboard.TextStyle.LINK -> textKeyboard.isLink = enabled
                TextStyleKeyboard.TextStyle.UNLINK -> textKeyboard.isUnlink = enabled
                else -> {}
            }
            // A non-null payload marks a partial change, but with no payload-aware bind override,
            // the full onBindViewHolder runs for position 0.
            notifyItemChanged(0, 0)
        }

        /**
         * Index 1 holds the background model; updating it and notifying position 1 redraws only
         * the background page.
         */
        fun setBgColor(bgColor: BgColorKeyboard.FontBgColor) {
            val bgKeyboard = items[1] as FontBgColorKeyboard
            bgKeyboard.setBgColor(bgColor)
            notifyItemChanged(1, 0)
        }

        /**
         * Text color is stored on the index 0 model alongside the style flags, so it is restored
         * together with them whenever page 0 is rebound.
         */
        fun setTextColor(textColor: TextStyleKeyboard.TextColor) {
            val bgKeyboard = items[0] as FontTextKeyboard
            bgKeyboard.setTextColor(textColor)
            notifyItemChanged(0, 0)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Returns the type fixed by each model's constructor, 0 for the text page and 1 for the
         * background page, which onCreateViewHolder switches on.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].getType()
        }

        fun setOnBgColorChangeListener(listener: BgColorKeyboard.OnBgColorChangeListener?) {
            bgColorListener = listener
        }

        fun setOnTextColorChangeListener(listener: TextStyleKeyboard.OnTextColorChangeListener?) {
            textColorListener = listener
        }

        fun setOnTextStyleEnableChangeListener(listener: TextStyleKeyboard.OnTextStyleClickListener?) {
            textStyleListener = listener
        }

        /**
         * Sealed so the holders are limited to the two page kinds below, which onBindViewHolder
         * tells apart with is checks.
         */
        sealed class KeyboardViewHolder(view: View) : RecyclerView.ViewHolder(view)

        class TextStyleViewHolder(val keyboard: TextStyleKeyboard) : KeyboardViewHolder(keyboard)

        class BgColorViewHolder(val keyboard: BgColorKeyboard) : KeyboardViewHolder(keyboard)

        /**
         * Each model carries the view type it needs, set once by its subclass constructor.
         */
        sealed class KeyboardItem(private val type: Int) {

            fun getType(): Int {
                return type
            }
        }

        /**
         * Mutable state of the text page; every flag starts false and the color starts at
         * COLOR_CLEAR until a setter on the outer view changes them.
         */
        class FontTextKeyboard(
            var isBold: Boolean = false,
            var isItalic: Boolean = false,
            var isUnderline: Boolean = false,
            var isDecoration: Boolean = false,
            var isLink: Boolean = false,
            var isUnlink: Boolean = false,
            private var textColor: TextStyleKeyboard.TextColor = TextStyleKeyboard.TextColor.COLOR_CLEAR,
        ) : KeyboardItem(0) {

            fun getTextColor(): TextStyleKeyboard.TextColor {
                return textColor
            }

            fun setTextColor(color: TextStyleKeyboard.TextColor) {
                textColor = color
            }

        }

        /**
         * Background page model; holds COLOR_CLEAR until setSelectBgColor stores another value.
         */
        class FontBgColorKeyboard(
            private var bgColor: BgColorKeyboard.FontBgColor = BgColorKeyboard.FontBgColor.COLOR_CLEAR,
        ) : KeyboardItem(1) {

            fun getBgColor(): BgColorKeyboard.FontBgColor {
                return bgColor
            }

            fun setBgColor(bgColor: BgColorKeyboard.FontBgColor) {
                this.bgColor = bgColor
            }
        }

    }

    /**
     * Implemented by the host to react to the hide-keyboard item; it is invoked only from that
     * item's click handler.
     */
    interface OnCloseClickListener {

        fun onCloseClick()
    }

    /**
     * Callback for the clear-style button. The view itself does not reset the page models when it
     * fires, so a caller wanting the pages cleared has to push the new state back through the
     * setters.
     */
    interface OnTextToolbarItemClickListener {

        fun onClearStyleClick()
    }
}
