/*
 * Shows a mixed agenda list in a RecyclerView, with day headers rendered by one holder and all
 * other items by a shared event holder that picks its look from the item's concrete class. The
 * adapter keeps the current list in `items` and maps each position to a view type. It binds
 * through the holders and forwards row clicks and plan check toggles to the listener properties it
 * holds when they fire. New lists arrive through `setItems`, either swapped in at once or diffed
 * on an IO thread with `DiffCallback`. In the diffed case the result is applied on the main
 * thread, and only the latest request is kept in `disposable`.
 */
package schedule.list

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import agenda.AgendaItem
import agenda.AgendaItemType
import agenda.DayHeadItem
import agenda.FestivalItem
import agenda.PlanItem
import agenda.ReminderItem
import agenda.ScheduleItem2
import agenda.SubscribeItem
import cn.cynevik.android.R
import cn.cynevik.calendar.android.schedule.view.RoundedColorView
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import subscription.SubscriptionIcons
import app.util.DateUtils

class ScheduleListAdapter(private var items: List<AgendaItem> = emptyList()) :
    RecyclerView.Adapter<ScheduleListAdapter.BaseViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(item: AgendaItem)
    }

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(item: PlanItem, checked: Boolean)
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * One layout serves schedule, festival, subscription, reminder and plan items. Each bind
     * method sets the visibility of all four leading views, so a recycled row never keeps the
     * icon, color chip or checkbox of the item it showed before.
     */
    class EventViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        private val iconTintView: ImageView = itemView.findViewById(R.id.iv_icon_tint)
        private val colorView: RoundedColorView = itemView.findViewById(R.id.color_view)
        private val checkBoxView: ImageView = itemView.findViewById(R.id.iv_checkbox)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val timeView: TextView = itemView.findViewById(R.id.tv_time)
        private val dividerView: View = itemView.findViewById(R.id.divider)

        private val itemContainer: View = itemView.findViewById(R.id.item)
        fun getItemContainer(): View {
            return itemContainer
        }

        private val iconParent: View = itemView.findViewById(R.id.icon_parent)

        private val bottomSpace: Space = itemView.findViewById(R.id.bottom_space)

        /**
         * Set on every bind by the adapter, so a recycled holder always reports to the current
         * adapter listener.
         */
        private var checkListener: OnCheckedChangeListener? = null

        fun setCheckListener(listener: OnCheckedChangeListener?) {
            checkListener = listener
        }

        private fun bindScheduleEvent(item: ScheduleItem2) {
            iconView.visibility = View.GONE
            iconTintView.visibility = View.GONE
            colorView.visibility = View.VISIBLE
            checkBoxView.visibility = View.GONE
            iconParent.isClickable = false
            colorView.setBackgroundColor(item.colorValue)
            titleView.text = item.content
            timeView.text = item.timeRange
        }

        private fun bindFestival(item: FestivalItem) {
            iconView.visibility = View.GONE
            iconTintView.visibility = View.GONE
            colorView.visibility = View.GONE
            checkBoxView.visibility = View.GONE
            iconParent.isClickable = false
            titleView.text = item.name
            timeView.text = item.timeRange
        }

        private fun bindSubscribe(item: SubscribeItem) {
            iconView.visibility = View.VISIBLE
            iconTintView.visibility = View.GONE
            colorView.visibility = View.GONE
            checkBoxView.visibility = View.GONE
            iconParent.isClickable = false
            SubscriptionIcons.loadIconSized(iconView, item.icon, item.iconColor)
            titleView.text = item.eventName
            timeView.text = item.timeRange
        }

        private fun bindReminder(item: ReminderItem) {
            iconView.visibility = View.GONE
            iconTintView.visibility = View.VISIBLE
            colorView.visibility = View.GONE
            checkBoxView.visibility = View.GONE
            iconParent.isClickable = false
            iconTintView.setImageResource(R.drawable.ic_home_drawer_reminder_18_default)
            titleView.text = item.content
            timeView.text = item.timeRange
        }

        /**
         * Plans are the only items whose icon area is clickable. The checkbox click handler is
         * replaced on each bind, so it always refers to the plan bound most recently.
         */
        private fun bindPlan(item: PlanItem) {
            iconView.visibility = View.GONE
            iconTintView.visibility = View.GONE
            colorView.visibility = View.GONE
            checkBoxView.visibility = View.VISIBLE
            iconParent.isClickable = true
            checkBoxView.isSelected = item.isDone
            titleView.text = item.content
            timeView.text = item.timeRange
            checkBoxView.setOnClickListener {
                // Toggles from the checkbox's own selected state and writes it back into the item,
                // so the data keeps the change without a rebind.
                val checked = !checkBoxView.isSelected
                checkBoxView.isSelected = checked
                item.isDone = checked
                checkListener?.onCheckedChanged(item, checked)
            }
        }

        fun bind(item: AgendaItem) {
            // There is no else branch, so an item of another class, such as a day header, leaves
            // the texts and icons from the previous binding, and only the divider and spacing
            // below are updated.
            when (item) {
                is ScheduleItem2 -> bindScheduleEvent(item)
                is FestivalItem -> bindFestival(item)
                is SubscribeItem -> bindSubscribe(item)
                is ReminderItem -> bindReminder(item)
                is PlanItem -> bindPlan(item)
            }
            // The last item of a group shows spacing instead of a divider, and other items do the
            // reverse. Both views are set every time because holders are reused.
            if (item.isLast) {
                dividerView.visibility = View.GONE
                bottomSpace.visibility = View.VISIBLE
            } else {
                dividerView.visibility = View.VISIBLE
                bottomSpace.visibility = View.GONE
            }
        }
    }

    class DayHeadViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val timeView: TextView = itemView.findViewById(R.id.tv_day_time)
        private val lunarTimeView: TextView = itemView.findViewById(R.id.tv_lunar_day_time)

        private val bottomSpace: Space = itemView.findViewById(R.id.bottom_space)

        private val highlightColor: Int = Color.parseColor("#FF5656")
        /**
         * Read once from the inflated layout's initial text color, so a recycled header that was
         * highlighted can be reset to the original color.
         */
        private val defaultColor: Int = timeView.textColors.defaultColor

        fun bind(item: AgendaItem, currentTime: Long) {
            // Headers ignore any other item type rather than failing.
            if (item !is DayHeadItem) return
            timeView.text = item.dayText
            lunarTimeView.text = item.lunarText
            timeView.setTextColor(
                if (DateUtils.isSameDay(item.timeMs, currentTime)) {
                    highlightColor
                } else {
                    defaultColor
                }
            )
        }
    }

    /**
     * Lets DiffUtil match old and new lists. Identity comes from each item's own `isSameItem`,
     * while content equality compares only the fields each holder displays.
     */
    internal class DiffCallback(
        private val oldItems: List<AgendaItem>,
        private val newItems: List<AgendaItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition].isSameItem(newItems[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]
            // A type change means a different holder layout, so the row is always treated as
            // changed.
            if (old.type != new.type) return false
            // Items of the same type are expected to share the same class
            return when (old) {
                is DayHeadItem -> {
                    // The casts depend on items of the same type always being the same class. If
                    // they are not, the cast throws a ClassCastException during the background
                    // diff.
                    new as DayHeadItem
                    old.dayText == new.dayText &&
                        old.lunarText == new.lunarText &&
                        old.isHighlighted == new.isHighlighted
                }

                is ScheduleItem2 -> {
                    new as ScheduleItem2
                    old.colorValue == new.colorValue &&
                        old.content == new.content &&
                        old.timeRange == new.timeRange &&
                        old.isLast == new.isLast
                }

                is FestivalItem -> {
                    new as FestivalItem
                    old.name == new.name &&
                        old.timeRange == new.timeRange &&
                        old.isLast == new.isLast
                }

                is SubscribeItem -> {
                    new as SubscribeItem
                    old.icon == new.icon &&
                        old.iconColor == new.iconColor &&
                        old.eventName == new.eventName &&
                        old.timeRange == new.timeRange &&
                        old.isLast == new.isLast
                }

                is ReminderItem -> {
                    new as ReminderItem
                    old.content == new.content &&
                        old.timeRange == new.timeRange &&
                        old.isLast == new.isLast
                }

                is PlanItem -> {
                    new as PlanItem
                    old.isDone == new.isDone &&
                        old.content == new.content &&
                        old.timeRange == new.timeRange &&
                        old.isLast == new.isLast
                }

                else -> false
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_EVENT = 0
        private const val VIEW_TYPE_DAY_HEAD = 1
    }

    /**
     * Holds the pending background diff, so a newer update or a direct replace can cancel it
     * before its result is applied.
     */
    private var disposable: Disposable? = null

    /**
     * Taken when the adapter is created and used for header highlighting and
     * `findCurrentPosition`. Assigning it does not rebind rows by itself.
     */
    var currentTime: Long = System.currentTimeMillis()

    var clickListener: OnItemClickListener? = null

    var checkListener: OnCheckedChangeListener? = null

    override fun getItemCount(): Int = items.size

    fun isEmpty(): Boolean = items.isEmpty()

    fun isNotEmpty(): Boolean = items.isNotEmpty()

    fun getItem(position: Int): AgendaItem? {
        // Out-of-range or negative positions give null instead of throwing.
        return if (items.isEmpty() || position < 0 || position >= items.size) {
            null
        } else {
            items[position]
        }
    }

    fun findCurrentPosition(): Int {
        return findPositionByTime(currentTime)
    }

    /** Returns the index of the first item on the same day as [time], or 0 if there is none. */
    fun findPositionByTime(time: Long): Int {
        // Returns the first match in list order. For example, with [Mon header, Mon event, Tue
        // header] and a Tuesday time, the result is 2. A list with no match also gives 0, the same
        // as an empty list.
        if (items.isEmpty()) return 0
        items.forEachIndexed { index, item ->
            if (DateUtils.isSameDay(time, item.timeMs)) {
                return index
            }
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Only `DAY_HEAD` items get the header layout, and every other type shares the event
        // layout.
        return if (item.type == AgendaItemType.DAY_HEAD) VIEW_TYPE_DAY_HEAD else VIEW_TYPE_EVENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == VIEW_TYPE_DAY_HEAD) {
            DayHeadViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_schedule_list_day_head, parent, false)
            )
        } else {
            EventViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_schedule_list_default, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is DayHeadViewHolder -> {
                holder.bind(item, currentTime)
            }

            is EventViewHolder -> {
                holder.bind(item)
                // The click handler reads `clickListener` when the click happens, so a listener
                // set after binding still receives it.
                holder.getItemContainer().setOnClickListener {
                    clickListener?.onItemClick(item)
                }
                // Wraps the adapter's listener instead of passing it, so a later change to
                // `checkListener` is seen by rows that are already bound.
                holder.setCheckListener { planItem, checked ->
                    checkListener?.onCheckedChanged(planItem, checked)
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // These cache and pool sizes apply to whichever RecyclerView attaches. The event pool is
        // larger because event rows usually outnumber headers.
        recyclerView.setItemViewCacheSize(8)
        recyclerView.recycledViewPool.apply {
            setMaxRecycledViews(VIEW_TYPE_EVENT, 20)
            setMaxRecycledViews(VIEW_TYPE_DAY_HEAD, 10)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<AgendaItem>, animate: Boolean, onComplete: Runnable?) {
        if (animate) {
            updateItemsAsync(newItems, onComplete)
        } else {
            // Cancels any diff still running, so its late result cannot replace the list set here.
            disposable?.dispose()
            items = newItems
            notifyDataSetChanged()
            onComplete?.run()
        }
    }

    // Computes the diff in the background and applies it together with the new items afterwards
    private fun updateItemsAsync(newItems: List<AgendaItem>, onComplete: Runnable?) {
        disposable?.dispose()
        // The diff reads `items` when it runs on the IO thread, not when this method is called.
        // Move detection is off.
        disposable = Observable.create<DiffUtil.DiffResult> { emitter ->
            val diffResult = DiffUtil.calculateDiff(
                DiffCallback(items, newItems),
                false
            )
            // If a newer update disposed this one during the calculation, nothing is emitted and
            // the stale result is dropped.
            if (!emitter.isDisposed) {
                emitter.onNext(diffResult)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { diffResult ->
                diffResult.dispatchUpdatesTo(this)
                // The new list and the completion callback are applied only after the updates are
                // dispatched, all on the main thread.
                items = newItems
                onComplete?.run()
            }
    }
}
