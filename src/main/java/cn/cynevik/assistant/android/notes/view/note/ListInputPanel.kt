/*
 * Builds an input panel as a two-column grid of section titles and icon buttons, and sends each
 * button's key event to a toolbar callback. createView hands the panel's items to the companion's
 * createPanelView. That method inflates a layout whose root must be a RecyclerView, installs a
 * GridLayoutManager whose span lookup widens title rows, and attaches PanelAdapter. The adapter
 * picks a view holder from each item's type code and binds it by checking the item's class. A
 * click passes the button's key event back through the lambda, tagged with this panel's keyboard
 * menu item.
 */
package cn.cynevik.assistant.android.notes.view.note

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.named.CodedName
import cn.cynevik.android.R

class ListInputPanel(
    private val keyboardMenuItem: NoteToolbar.KeyboardMenuItem,
    private val items: List<PanelItem>,
    private val onKeyEventListener: NoteToolbarCallback
) : NoteToolbar.InputPanelFactory {

    override fun createView(parent: ViewGroup, noteToolbar: NoteToolbar): View {
        // Each click pairs the key event with keyboardMenuItem, so one callback can tell which
        // toolbar menu item's panel sent it.
        return createPanelView(parent, items) { onKeyEventListener.onAction(keyboardMenuItem, it) }
    }

    /**
     * type is the RecyclerView view type: 0 for buttons and 1 for titles; the adapter and the span
     * lookup both compare against these numbers.
     */
    sealed class PanelItem(val type: Int)

    class KeyButtonItem(
        @DrawableRes val iconRes: Int,
        val text: String,
        val keyEvent: CodedName
    ) : PanelItem(0)

    class TitleItem(val title : String) : PanelItem(1)

    companion object {
        /** A grid of the items that sends each button's key event to onKeyEvent. */
        fun createPanelView(parent: ViewGroup, items: List<PanelItem>, onKeyEvent: (CodedName) -> Unit): View {
            val contentView = LayoutInflater.from(parent.context).inflate(
                R.layout.view_list_input_panel, parent, false
            )
            // The cast throws ClassCastException if the inflated layout's root is not a
            // RecyclerView.
            setupRecycler(contentView as RecyclerView, items, onKeyEvent)
            return contentView
        }

        private fun setupRecycler(rv: RecyclerView, items: List<PanelItem>, onKeyEvent: (CodedName) -> Unit) {
            // The span count of 2 must match the span that titles return below, or titles would
            // not fill a whole row.
            val layoutManager = GridLayoutManager(rv.context, 2)
            val keyAdapter = PanelAdapter(items, onKeyEvent)
            // Title rows span the whole grid width, buttons take one column
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // For example, items [title, button, button, button] lay out as a full-width
                    // title, then two buttons side by side, then one button alone in the left
                    // column.
                    val span = if (keyAdapter.getItemViewType(position) == 1) {
                        2
                    } else {
                        1
                    }
                    return span
                }
            }
            rv.layoutManager = layoutManager
            rv.adapter = keyAdapter
        }
    }

    class PanelAdapter(
        private val items: List<ListInputPanel.PanelItem>,
        private val onKeyEvent: (CodedName) -> Unit
    ) : RecyclerView.Adapter<PanelAdapter.PanelViewHolder>() {

        /**
         * The holder kind comes from the view type, while the item is checked by class; if the two
         * disagree, the holder is left unbound and keeps stale content.
         */
        override fun onBindViewHolder(holder: PanelViewHolder, position: Int) {
            when (holder) {
                is TitleViewHolder -> {
                    val item = items[position]
                    if (item is ListInputPanel.TitleItem) {
                        holder.title.text = item.title
                    }
                }

                is ButtonViewHolder -> {
                    val item = items[position]
                    if (item is ListInputPanel.KeyButtonItem) {
                        holder.icon.setImageResource(item.iconRes)
                        holder.text.text = item.text
                        // The listener is set again on every bind, so a recycled holder reports
                        // the item now bound to it rather than an earlier one.
                        holder.wrapper.setOnClickListener { dispatchButtonClick(item, it) }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PanelViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Any type other than 1 becomes a button, just as the span lookup gives one column to
            // every type other than 1.
            return when (viewType) {
                1 -> {
                    val view = inflater.inflate(R.layout.item_input_panel_title, parent, false)
                    TitleViewHolder(view)
                }

                else -> {
                    val view = inflater.inflate(R.layout.item_input_panel_button, parent, false)
                    ButtonViewHolder(view)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        /**
         * Only the item's keyEvent is passed on; the clicked view is ignored.
         */
        private fun dispatchButtonClick(item: ListInputPanel.KeyButtonItem, view: View) {
            onKeyEvent(item.keyEvent)
        }

        /**
         * Being sealed lets the when in onBindViewHolder cover both holder kinds without an else
         * branch.
         */
        sealed class PanelViewHolder(view: View) : RecyclerView.ViewHolder(view)

        class TitleViewHolder(itemView: View) : PanelViewHolder(itemView) {
            val title : TextView = itemView.findViewById(R.id.tv_title)
        }

        class ButtonViewHolder(itemView: View) :
            PanelViewHolder(itemView) {
            /**
             * Clicks go to this wrapper view, not to the whole row.
             */
            val wrapper : View = itemView.findViewById(R.id.button_wrapper)
            val icon : ImageView = itemView.findViewById(R.id.iv_icon)
            val text : TextView = itemView.findViewById(R.id.tv_text)
        }

    }
}
