/*
 * Renders the note widget's list rows inside the app as a style preview, building on the widget
 * service's list adapter, which is started with an empty list. getView inflates a row once, keeps
 * its two TextViews in a holder stored as the view's tag, and on every call rebinds colours from
 * the current palette and text from getItem. setPalette swaps the palette and asks the list to
 * redraw, so a new style reaches all visible rows.
 */
package app.goal.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.widget.service.NoteRemoteViewsService
import app.widget.style.NoteStyle
import app.util.DateUtils

/**
 * 备忘录小组件样式预览Adapter
 */
class NoteWidgetPreviewAdapter(
    private val context: Context
) : NoteRemoteViewsService.NoteListAdapter(emptyList()) {

    class NoteViewHolder(itemView: View) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val infoView: TextView = itemView.findViewById(R.id.tv_info)
    }

    /**
     * Starts with the light style and changes only through setPalette.
     */
    private var palette: NoteStyle =
        NoteStyle.getLight()

    fun setPalette(value: NoteStyle) {
        // An equal palette returns early, so repeated calls with the same style don't force a full
        // redraw.
        if (value == palette) return
        palette = value
        notifyDataSetChanged()
    }

    private fun bindColors(holder: NoteViewHolder) {
        holder.titleView.setTextColor(palette.textColor)
        holder.infoView.setTextColor(palette.hintColor)
    }

    @SuppressLint("SetTextI18n")
    private fun bindItem(holder: NoteViewHolder, position: Int) {
        val item = getItem(position)
        holder.titleView.text = item.note().displayName
        // Joins the full relative update date and, after one space, either the locked label or the
        // note summary, so a locked note never shows its summary text.
        holder.infoView.text =
            "${
                DateUtils.formatRelativeDateFull(
                    item.updatedOn,
                    true
                )
            } ${if (item.locked) "已锁定" else item.note().displaySummary}"
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val viewHolder: NoteViewHolder
        if (convertView == null) {
            itemView = LayoutInflater.from(context).inflate(
                R.layout.item_app_widget_note,
                parent, false
            )
            viewHolder = NoteViewHolder(itemView)
            itemView.isClickable = false
            itemView.isFocusable = false
            itemView.tag = viewHolder
        } else {
            itemView = convertView
            // The tag cast assumes every recycled row was inflated by the branch above, which is
            // where the holder is attached.
            viewHolder = convertView.tag as NoteViewHolder
        }
        bindColors(viewHolder)
        bindItem(viewHolder, position)
        return itemView
    }
}
