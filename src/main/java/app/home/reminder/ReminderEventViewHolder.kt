/*
 * Binds one reminder row on the home list. It shows the event date as month and day, the event
 * content, and the absolute value of the event's type in the day view, coloured from its
 * RemindEntity tag. It hides the divider only on the first item and sends row clicks to the
 * ItemClickListener given to bind. Rows are built through FACTORY.create.
 */
package app.home.reminder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.view.util.TextViewExtKt
import calendar.home.HomeAdapter
import cn.cynevik.android.R
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import java.text.SimpleDateFormat
import java.util.Locale

class ReminderEventViewHolder(itemView: View) : HomeAdapter.BaseViewHolder(itemView) {
  private val timeView: TextView = itemView.findViewById(R.id.tv_time)
  private val contentView: TextView = itemView.findViewById(R.id.tv_content)
  private val dayView: TextView = itemView.findViewById(R.id.tv_day)
  private val divider: View = itemView.findViewById(R.id.divider1)
  /**
   * The pattern prints month then day without zero padding, so 5 March becomes "3月5日".
   */
  private val dateFormat = SimpleDateFormat("M月d日", Locale.getDefault())

  fun bind(item: HomeAdapter.RemindEventItem, itemClickListener: ItemClickListener) {
    val event = item.event
    timeView.text = dateFormat.format(event.time)
    contentView.text = event.content
    // This cast throws ClassCastException when the event's tag is not a RemindEntity, so every
    // event bound here must carry one.
    val tag: RemindEntity = event.tag as RemindEntity
    dayView.setTextColor(tag.dayNumColor)
    // The sign is dropped, so a type of -3 and a type of 3 both show "3".
    dayView.text = kotlin.math.abs(event.type).toString()
    // Recycled holders keep their old visibility, so the show branch must restore the divider that
    // an earlier first-row bind hid.
    if (item.isFirst) {
      TextViewExtKt.hide(divider)
    } else {
      TextViewExtKt.show(divider)
    }
    // The listener is replaced on every bind so a click always reports the item last bound to this
    // recycled view.
    itemView.setOnClickListener(View.OnClickListener {
      this@ReminderEventViewHolder.onItemClick(
        itemClickListener,
        item,
        it
      )
    })
  }

  private fun onItemClick(
    itemClickListener: ItemClickListener,
    remindItem: HomeAdapter.RemindEventItem,
    view: View
  ) {
    itemClickListener.onItemClicked(remindItem)
  }

  interface ItemClickListener {
    fun onItemClicked(remindItem: HomeAdapter.RemindEventItem)
  }

  companion object FACTORY {
    fun create(inflater: LayoutInflater, parent: ViewGroup): ReminderEventViewHolder {
      // With attachToRoot false, the parent only supplies layout params and the RecyclerView
      // attaches the view itself.
      return ReminderEventViewHolder(
        inflater.inflate(R.layout.item_home_today_remind_event, parent, false)
      )
    }
  }
}
