/*
 * TodaySearchAdapter lists search results as category headers followed by entries of seven content
 * kinds, built on a multi-item quick adapter in which each SearchSortOption's itemType selects
 * both a layout and a branch of convert. setSearchResults stores the key and replaces the data,
 * and clearSearch empties it again. convert casts item.payload to the entity class for that type,
 * fills the highlighted text and kind-specific fields, and wires clicks that open the matching
 * detail screen. Header taps and plan check toggles leave the adapter only through the two
 * optional callbacks set by the listener setters.
 */
package calendar.home

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.goal2.GoalResources
import app.model8.SearchSortOption
import app.subscription.ui.EventDetailFragment
import app.util.DateUtils
import app.view.util.createOvalDrawable
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.assistant.android.discover.aim.AimDetailActivity
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity
import cn.cynevik.assistant.android.notes.activity.NoteVoiceDetailActivity
import cn.cynevik.assistant.android.notes.activity.NoteVoiceShortDetailActivity
import cn.cynevik.assistant.android.notes.entity.Page
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.entity.PlanDailyRes
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import subscription.SubscriptionIcons
import java.util.Date

class TodaySearchAdapter : BaseMultiItemQuickAdapter<SearchSortOption, BaseViewHolder>(null) {
    private var searchKey: String = ""
    /**
     * Both callbacks are nullable; while a callback is unset, the matching click changes only
     * local state, or nothing at all.
     */
    private var onPlanClick: ((PlanEntity) -> Unit)? = null
    private var onCateClick: ((Int) -> Unit)? = null

    init {
        addItemType(0, R.layout.item_today_search_cate)
        addItemType(1, R.layout.item_today_search_note)
        addItemType(2, R.layout.item_today_search_todo)
        addItemType(3, R.layout.item_today_search_sch)
        addItemType(4, R.layout.item_today_search_goal)
        addItemType(5, R.layout.item_today_search_reminder)
        addItemType(6, R.layout.item_today_search_subs)
        addItemType(7, R.layout.item_today_search_aim)
    }

    fun clearSearch() {
        // The base adapter is constructed with null data, so the list is cleared and the view
        // refreshed only when a list exists; the key is reset in either case.
        mData?.let {
            it.clear()
            notifyDataSetChanged()
        }
        searchKey = ""
    }

    fun setSearchResults(
        searchKey: String,
        data: Collection<SearchSortOption>
    ) {
        this.searchKey = searchKey
        // replaceData from the base adapter swaps the whole backing list and refreshes the view.
        super.replaceData(data)
    }

    fun setCateClickListener(listener: ((Int) -> Unit)?) {
        this.onCateClick = listener
    }


    fun setPlanClickListener(listener: ((PlanEntity) -> Unit)?) {
        this.onPlanClick = listener
    }

    /**
     * Holders are recycled across rows of the same type, so every branch sets or clears each view
     * state it touches (icons, visibility, click listeners) to keep the previous row's state from
     * showing.
     */
    override fun convert(helper: BaseViewHolder, item: SearchSortOption) {
        when (item.itemType) {
            0 -> {
                val tvTitle = helper.getView<TextView>(R.id.tv_title)
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                tvTitle.text = item.displayName
                // A header whose title starts with the character "共" gets no "more" arrow and has
                // its click listener removed; any other title gets the arrow and forwards taps to
                // onCateClick.
                val showMore = !item.title.startsWith("共")
                val tvCount = helper.getView<TextView>(R.id.tv_count)
                tvCount.text = item.title
                if (showMore) {
                    tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_more, 0)
                } else {
                    tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                if (showMore) {
                    helper.itemView.setOnClickListener {
                        onCateItemClick(item, it)
                    }
                } else {
                    helper.itemView.setOnClickListener(null)
                }
            }

            1 -> {
                // The payload must be the class that matches the item type; any other class makes
                // this cast throw a ClassCastException.
                val page = item.payload as Page
                helper.getView<TextView>(R.id.tv_content).text = item.highlight
                helper.getView<TextView>(R.id.tv_time).text = buildNoteSubtitle(item, page)
                val ivTag = helper.getView<ImageView>(R.id.iv_tag)
                // isVoice is checked before isVoiceShort, so a page flagged as both gets the voice
                // tag. Passing 0 to setImageResource clears the tag image for plain notes.
                if (page.note().isVoice || page.note().isVoiceShort) {
                    ivTag.show()
                    ivTag.setImageResource(
                        if (page.note()
                                .isVoice
                        ) R.drawable.note_tag_voice else R.drawable.note_tag_quicknote
                    )
                } else {
                    ivTag.hide()
                    ivTag.setImageResource(0)
                }
                helper.itemView.setOnClickListener {
                    openNote(page, it)
                }
            }

            2 -> {
                val entity = item.payload as PlanEntity
                helper.getView<TextView>(R.id.tv_content).text = item.highlight
                val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
                // A dailyType of -1 hides the icon; any other value takes both the icon and its
                // oval background colour from PlanDailyRes.
                if (entity.dailyType == -1) {
                    ivIcon.hide()
                } else {
                    ivIcon.show()
                    ivIcon.setImageResource(PlanDailyRes.dailyIcon(entity.dailyType))
                    ivIcon.background = createOvalDrawable(PlanDailyRes.dailyIconColor(entity.dailyType))
                }
                val tvTime = helper.getView<TextView>(R.id.tv_time)
                // A plan without a finishTime hides the time row, so a recycled view cannot keep
                // an older plan's time.
                if (entity.finishTime == null) {
                    tvTime.hide()
                } else {
                    tvTime.show()
                    tvTime.text =
                        DateUtils.formatRelativeDateTime(entity.finishTime.time, true, false)
                }
                val ivCheck = helper.getView<ImageView>(R.id.iv_check)
                ivCheck.isSelected = entity.done
                // The check box flips the plan's done state in place and reports it, while a tap
                // on the rest of the row opens the plan instead.
                ivCheck.setOnClickListener {
                    togglePlanDone(entity, ivCheck, it)
                }
                helper.itemView.setOnClickListener {
                    openPlan(entity, it)
                }
            }

            3 -> {
                val entity = item.payload as ScheduleEntity
                helper.getView<TextView>(R.id.tv_content).text = item.highlight
                helper.getView<TextView>(R.id.tv_time).text =
                    formatTimeRange(entity.startTimeMs, entity.endTimeMs, entity.allDay)
                val iconColor = helper.getView<ImageView>(cn.cynevik.android.R.id.icon)
                // The icon and the colour bar are mutually exclusive: an editable schedule shows
                // its colour bar, and a non-editable one shows the icon. INVISIBLE keeps the bar's
                // space, so text stays aligned.
                iconColor.visibility = if (entity.isCanEdit) View.GONE else View.VISIBLE
                val colorView = helper.getView<View>(R.id.color_view)
                colorView.visibility = if (!entity.isCanEdit) View.INVISIBLE else View.VISIBLE
                colorView.setBackgroundColor(entity.colorValue)
                helper.itemView.setOnClickListener {
                    openSchedule(entity, it)
                }
            }

            4 -> {
                val entity = item.payload as Goal
                helper.getView<TextView>(R.id.tv_content).text = item.highlight
                val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
                ivIcon.setImageResource(GoalResources.getIconDrawable(entity.icon))
                ivIcon.background = createOvalDrawable(entity.color)
                helper.itemView.setOnClickListener {
                    openGoal(entity, it)
                }
            }

            5 -> {
                val entity = item.payload as RemindEntity
                helper.getView<TextView>(R.id.tv_content).text = item.highlight
                val tvDay = helper.getView<TextView>(R.id.tv_day)
                tvDay.text = entity.dayNumStr
                tvDay.setTextColor(entity.dayNumColor)
                helper.itemView.setOnClickListener {
                    openReminder(entity, it)
                }
            }

            6 -> {
                val entity = item.payload as SubscriptItemEventEntity
                helper.getView<TextView>(R.id.tv_content).text = item.highlight
                val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
                SubscriptionIcons.loadIcon(ivIcon, entity.icon)
                val tvTime = helper.getView<TextView>(R.id.tv_time)
                // All-day events are formatted with the third flag false and followed by the
                // all-day label, while timed events set that flag to true.
                tvTime.text = if (entity.isAllDay) {
                    DateUtils.formatFullDateTime(entity.timeMs, false, false) +
                            " " + getStringRes(R.string.all_day)
                } else {
                    DateUtils.formatFullDateTime(entity.timeMs, false, true)
                }
                helper.itemView.setOnClickListener {
                    openSubscription(entity, it)
                }
            }

            7 -> {
                val entity = item.payload as AimEntity
                helper.getView<TextView>(R.id.tv_content).text = item.highlight
                val tvEmoji = helper.getView<TextView>(R.id.tv_emoji)
                tvEmoji.text = entity.emojiIcon
                // The emoji text is set first and then hidden when it is null or empty, so rows
                // without an emoji take no space.
                if (entity.emojiIcon.isNullOrEmpty()) {
                    tvEmoji.hide()
                } else {
                    tvEmoji.show()
                }
                helper.itemView.setOnClickListener {
                    openAim(entity, it)
                }
            }
        }
    }

    /**
     * The callback receives item.type, not the layout itemType used by convert.
     */
    private fun onCateItemClick(item: SearchSortOption, view: View) {
        onCateClick?.invoke(item.type)
    }

    private fun openSchedule(entity: ScheduleEntity, view: View) {
        ScheduleDetailActivity.launchForEntity(view.context, entity)
    }

    /**
     * The entity is parcelled into an inner Bundle stored under "fragment_bundle", so the
     * receiving activity has to read it with those same two keys.
     */
    private fun openAim(entity: AimEntity, view: View) {
        val context = view.context
        val bundle = Bundle()
        bundle.putParcelable("aim_entity", entity)
        val intent = Intent(context, AimDetailActivity::class.java)
        intent.putExtra("fragment_bundle", bundle)
        context.startActivity(intent)
    }

    /**
     * The order matches the tag logic in convert: voice first, then short voice, with everything
     * else opening as a markdown page; each path receives the same source label.
     */
    private fun openNote(entity: Page, view: View) {
        if (entity.note().isVoice) {
            NoteVoiceDetailActivity.startVoiceDetail(view.context, entity.id, "笔记")
        } else if (entity.note().isVoiceShort) {
            NoteVoiceShortDetailActivity.startShortDetail(view.context, entity.id, "笔记")
        } else {
            NoteMarkdownPageActivity.openNoteForPage(view.context, entity, "笔记")
        }
    }

    private fun openGoal(entity: Goal, view: View) {
        // The goal id is widened to Long for this launcher.
        GoalDayDetailActivity.companion.startWithId(view.context, entity.id.toLong())
    }

    /**
     * The entity is changed and the check view updated directly, without rebinding the row;
     * onPlanClick then receives the changed entity so the caller can store it.
     */
    private fun togglePlanDone(entity: PlanEntity, view: ImageView, itemView: View) {
        entity.setModifiedOnDone(!entity.done)
        view.isSelected = entity.done
        onPlanClick?.invoke(entity)
    }

    private fun openReminder(entity: RemindEntity, view: View) {
        ReminderDetailActivity.start(view.context, entity.id.toLong())
    }

    private fun openPlan(entity: PlanEntity, view: View) {
        PlanDetailActivity2.start(view.context, entity.id)
    }

    private fun openSubscription(entity: SubscriptItemEventEntity, view: View) {
        val item = entity.itemEntity
        // The view's context is cast to FragmentActivity to reach its fragment manager, and any
        // other context type makes the cast throw.
        EventDetailFragment.show(entity, item, (view.context as FragmentActivity).supportFragmentManager)
    }

    /**
     * All-day events show only the start. When start and end fall on the same day, the result is
     * the start text, a dash and only the end's clock time; otherwise both ends are printed in
     * full and joined by a dash.
     */
    private fun formatTimeRange(startMs: Long, endMs: Long, allDay: Boolean): String {
        if (allDay) return DateUtils.formatDateTime(startMs, true, true, false)
        if (DateUtils.isSameDay(startMs, endMs)) {
            val datePart = DateUtils.formatRelativeDateFull(startMs, true)
            val endTime = DateUtils.formatTime(Date(endMs))
            return "$datePart-$endTime"
        } else {
            val startPart = DateUtils.formatRelativeDateFull(startMs, true)
            val endPart = DateUtils.formatRelativeDateFull(endMs, true)
            return "$startPart-$endPart"
        }
    }

    private fun buildNoteSubtitle(item: SearchSortOption, page: Page): CharSequence {
        // A new formatter is created on each call with pattern yyyy/MM/dd HH:mm, and the subtitle
        // is that update time, one space and item.tip.
        val time = DateUtils.newDateFormat("yyyy/MM/dd HH:mm").format(page.updatedOn)
        return SpannableStringBuilder()
            .append(time)
            .append(" ")
            .append(item.tip)
    }

}
