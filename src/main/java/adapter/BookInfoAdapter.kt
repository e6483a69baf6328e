/*
 * Shows a list of calendar items as rows. Each row has the item's title, an optional start-time
 * line, its icon and a divider. onCreateViewHolder inflates the row layout, and onBindViewHolder
 * fills it from `books[position]`, applying theme colours only when a theme is given. One Calendar
 * instance is shared by all binds and is reset from each item's time before its day is read.
 * Tapping a row casts the item's `tag` and `extra` to the subscription event and item entities and
 * opens EventDetailFragment with them, so those two fields must hold those types.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.calendar2.CalendarItem
import app.calendar2.CalendarTheme
import app.subscription.ui.EventDetailFragment
import app.view.util.getFormattedString
import app.view.util.hide
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity
import subscription.SubscriptionIcons
import java.util.Calendar

/**
 * `today` is a day of month (1–31) that is compared with Calendar.DAY_OF_MONTH. When `theme` is
 * null, no colours are set here, so rows keep the colours their views already have.
 */
class BookInfoAdapter(private val context: Context, private val today: Int,
                      private val theme: CalendarTheme?, private val books: List<CalendarItem>) :
        RecyclerView.Adapter<BookInfoAdapter.BookViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Every bind sets this from the row's own time before reading it, so no value carries over
     * from one row to the next.
     */
    private val calendar = Calendar.getInstance()
    private var timeFormat = "HH:mm"

    class BookViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val infoText = item.findViewById<TextView>(R.id.tv_book_info)
        val timeText = item.findViewById<TextView>(R.id.tv_book_time)
        val icon = item.findViewById<ImageView>(R.id.iv_book)
        val divider = item.findViewById<View>(R.id.divider1)
    }

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val book = books[position]
        theme?.apply {
            holder.divider.setBackgroundColor(dividerColor)
            holder.infoText.setTextColor(infoTextColor)
            holder.timeText.setTextColor(timeTextColor)
        }
        // A time of zero or less means there is no start time: the time line is cleared and only
        // the title is shown.
        if (book.time > 0) {
            calendar.timeInMillis = book.time
            // A day of month other than today's means the item starts tomorrow
            if (calendar.get(Calendar.DAY_OF_MONTH) != today) {
                // For example, with today = 14 and an item time falling on the 15th, DAY_OF_MONTH
                // gives 15, which is not 14, so the tomorrow_start_time2 text is formatted with
                // the item's label.
                holder.timeText.text = getFormattedString(R.string.tomorrow_start_time2, book.label)
            } else {
                holder.timeText.text = getFormattedString(R.string.tomorrow_start_time1, book.label)
            }
            holder.infoText.text = book.title
        } else {
            holder.timeText.text = ""
            holder.infoText.text = book.title
        }
        // Only the last row hides its divider. The else branch must call show(), because a
        // recycled holder may still have its divider hidden from an earlier last-row bind.
        if (position == books.size - 1) {
            holder.divider.hide()
        } else {
            holder.divider.show()
        }
        SubscriptionIcons.loadIcon(holder.icon, book.icon)
        // The listener is reset on every bind and reads adapterPosition at click time, so it uses
        // the row's current position, not the one captured when it was bound.
        holder.itemView.setOnClickListener {
            val item = books[holder.adapterPosition]
            val eventEntity = item.tag as SubscriptItemEventEntity
            val itemEntity = item.extra as SubscriptItemEntity
            EventDetailFragment.show(eventEntity, itemEntity, (context as FragmentActivity).supportFragmentManager)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val view = inflater.inflate(R.layout.adapter_book_info_item_layout, parent, false)
        return BookViewHolder(view)
    }

    override fun getItemCount(): Int {
        return books.size
    }
}
