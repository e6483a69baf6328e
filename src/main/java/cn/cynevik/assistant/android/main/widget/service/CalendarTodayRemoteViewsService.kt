/*
 * Supplies the rows of a home-screen widget list showing today's agenda and sends row taps back
 * into the app. The system binds the service, which makes one TodayViewsFactory per binding
 * intent. The factory's onCreate builds the adapter, onDataSetChanged reloads the layout setting
 * and today's items, and getViewAt then picks a layout by item kind, colors it and attaches a
 * fill-in intent. Each fill-in intent carries an integer action code plus extras, and
 * dispatchAction reads the same codes and keys to call an ItemEventListener, so both sides must
 * change together.
 */
package cn.cynevik.assistant.android.main.widget.service

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import agenda2.SubscriptionAgendaItem
import app.base2.BaseView
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity
import layoutitem.ItemLayout
import app.model8.DayItem
import app.search.SearchPresenter
import app.base.util.UserSession
import subscription.SubscriptionNotice
import app.util.DateUtils
import app.todo.widget.WidgetSettings

class CalendarTodayRemoteViewsService : RemoteViewsService() {

    companion object {
        /**
         * Reads the action code written by the fill*Intent methods: 1 schedule, 2 plan, 3
         * subscription, 4 goal, 5 remind. A missing code reads as 0 and returns at once, and
         * unknown codes fall through the when without a callback.
         */
        fun dispatchAction(args: Bundle, onItemEventListener: ItemEventListener) {
            val perform = args.getInt("cn.cynevik.assistant.android.main.widget.service.perform_action", 0)
            if (perform == 0) return
            when (perform) {
                1 -> {
                    // The entity sits inside a wrapper Bundle, mirroring fillScheduleIntent. If
                    // either level is missing, the result is null and no callback fires.
                    val scheduleEntity = args.getParcelable<Bundle>("schedule_entity_wrapper")?.getParcelable<ScheduleEntity>("schedule_entity")
                    scheduleEntity?.let { onItemEventListener.onScheduleClick(it) }
                }

                2 -> {
                    val planId = args.getLong("item_id", 0)
                    // A missing id reads as 0, so only positive ids reach the listener.
                    if (planId > 0) {
                        onItemEventListener.onPlanClick(planId)
                    }
                }

                3 -> {
                    val wrapper = args.getParcelable<Bundle>("subs_event_detail_params_wrapper")
                    val detail = wrapper?.getParcelable<SubscriptionNotice>("subs_event_detail_params")
                    detail?.let { onItemEventListener.onSubscribeClick(it) }
                }

                4 -> {
                    // Unlike the other branches, this one has no guard: missing extras arrive as 0
                    // and are still forwarded.
                    onItemEventListener.onGoalClick(args.getLong("item_id", 0), args.getLong("goal_id", 0), args.getLong("goal_date", 0))
                }

                5->{
                    val remindId = args.getLong("item_id", 0)
                    if (remindId > 0) {
                        onItemEventListener.onRemindClick(remindId)
                    }
                }
            }
        }
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return TodayViewsFactory(applicationContext, intent)
    }

    class TodayViewsFactory(private val context: Context, intent: Intent) : RemoteViewsFactory {
        /**
         * Falls back to INVALID_APPWIDGET_ID when the binding intent has no widget id.
         */
        private val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID)
        /**
         * Used for styling until the first onDataSetChanged, which replaces it via getOrCreate for
         * the same user and widget id.
         */
        private var setting: ItemLayout = ItemLayout.create(UserSession.getUserIdLong(), appWidgetId)
        /**
         * Assigned in onCreate. Any adapter-backed call made before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var adapter: ItemAdapter
        /**
         * Given an empty BaseView, since only its blockingAgenda method is used here.
         */
        private val dataSource = SearchPresenter(object : BaseView {
        })

        /**
         * Looks up the style from the current setting for every row, so a changed setting shows
         * after the next refresh. Only remind rows get the iv_icon_remind tint.
         */
        private fun applyThemeColors(views: RemoteViews, itemType: Int) {
            val style = WidgetSettings.getCalendarTodaySetting().getStyleForSetting(setting)
            views.setTextColor(R.id.tv_item_title, style.titleColor)
            views.setTextColor(R.id.tv_item_info, style.subtitleColor)
            if (itemType == ItemAdapter.TYPE_REMIND) {
                views.setInt(R.id.iv_icon_remind, "setColorFilter", style.textColor)
            }
        }

        /**
         * Passes item.id as the time value. All-day items use false as the last flag and append
         * the " 全天" suffix.
         */
        private fun formatTimeText(item: DayItem): String {
            return if (item.isAllDay) {
                DateUtils.formatDateTime(item.id, true, false, false) + " 全天"
            } else {
                DateUtils.formatDateTime(item.id, true, false, true)
            }
        }

        private fun fillItemText(views: RemoteViews, item: DayItem) {
            views.setTextViewText(R.id.tv_item_title, item.title)
            views.setTextViewText(R.id.tv_item_info, formatTimeText(item))
        }

        /**
         * Requires tag to be a SubscriptItemEventEntity and extra to be a SubscriptItemEntity. Any
         * other type makes the cast throw ClassCastException.
         */
        private fun fillSubscribeIntent(views: RemoteViews, subscribeItem: SubscriptionAgendaItem, item: DayItem) {
            views.setImageViewResource(R.id.iv_icon, item.iconRes)
            val event = subscribeItem.tag as SubscriptItemEventEntity
            val subscribeItemEntity = subscribeItem.extra as SubscriptItemEntity
            val noticeDetail = SubscriptionNotice()
                .setName("${subscribeItemEntity.itemId}")
                .setSummary(event.event)
                .setTimeMs(event.timeMs)
                .setTag(subscribeItemEntity.getPName())
                .setRemark(event.remark)
                .setAllDay(event.isAllDay)
                .setRemindMs(event.id.toLong())
                .setDelayed(event.hasRemind())
                .setChecked(event.isDelay)

            val fillIntent = Intent()
            fillIntent.putExtra("cn.cynevik.assistant.android.main.widget.service.perform_action", 3)
            // Wraps the notice in a Bundle so dispatchAction can read it back through the same two
            // keys.
            val wrapper = Bundle()
            wrapper.putParcelable("subs_event_detail_params", noticeDetail)
            fillIntent.putExtra("subs_event_detail_params_wrapper", wrapper)
            // The row root gets the fill-in intent, which the widget host merges with the
            // collection's template pending intent on tap.
            views.setOnClickFillInIntent(R.id.item_calendar_today_arrangement, fillIntent)
        }

        private fun fillGoalIntent(views: RemoteViews, goalItem: GoalDay) {
            // A punchState of 1 shows the finished icon, and any other value, including 0, shows
            // the plain one.
            if (goalItem.punchState == 1) {
                views.setImageViewResource(R.id.iv_icon_goal, R.drawable.ic_appwidget_calendar_today_goal_finished)
            } else {
                views.setImageViewResource(R.id.iv_icon_goal, R.drawable.ic_appwidget_calendar_today_goal)
            }
            val fillIntent = Intent()
            fillIntent.putExtra("cn.cynevik.assistant.android.main.widget.service.perform_action", 4)
            // Null ids become 0L.
            fillIntent.putExtra("item_id", goalItem.id ?: 0L)
            fillIntent.putExtra("goal_id", goalItem.goalId ?: 0L)
            fillIntent.putExtra("goal_date", goalItem.belong_time.time)
            views.setOnClickFillInIntent(R.id.item_calendar_today_arrangement, fillIntent)
        }

        private fun fillItemIntent(views: RemoteViews, item: DayItem) {
            // Chooses the icon and click intent by source type. A source matching none of these
            // gets neither, yet getItemViewType still gives it the schedule layout.
            when (val source = item.source) {
                is ScheduleEntity -> {
                    fillScheduleIntent(views, source)
                }
                is PlanEntity -> {
                    fillPlanIntent(views, source)
                }
                is SubscriptionAgendaItem -> {
                    fillSubscribeIntent(views, source, item)
                }
                is GoalDay -> {
                    fillGoalIntent(views, source)
                }
                is RemindEntity -> {
                    fillRemindIntent(views, source)
                }
            }
        }

        private fun fillPlanIntent(views: RemoteViews, planItem: PlanEntity) {
            // Picks the finished or unfinished icon from the style according to planItem.done.
            val style = WidgetSettings.getCalendarTodaySetting().getStyleForSetting(setting)
            views.setImageViewResource(
                R.id.iv_icon_plan,
                if (planItem.done) style.finishedIconRes else style.unfinishedIconRes
            )
            val fillIntent = Intent()
            fillIntent.putExtra("cn.cynevik.assistant.android.main.widget.service.perform_action", 2)
            fillIntent.putExtra("item_id", planItem.id.toLong())
            views.setOnClickFillInIntent(R.id.item_calendar_today_arrangement, fillIntent)
        }

        private fun fillRemindIntent(views: RemoteViews, remindItem: RemindEntity) {
            val fillIntent = Intent()
            fillIntent.putExtra("cn.cynevik.assistant.android.main.widget.service.perform_action", 5)
            fillIntent.putExtra("item_id", remindItem.id.toLong())
            views.setOnClickFillInIntent(R.id.item_calendar_today_arrangement, fillIntent)
        }

        private fun fillScheduleIntent(views: RemoteViews, schedule: ScheduleEntity) {
            // Tints the color marker with the schedule's own color value.
            views.setInt(R.id.iv_color, "setColorFilter", schedule.getColorValue())
            val fillIntent = Intent()
            fillIntent.putExtra("cn.cynevik.assistant.android.main.widget.service.perform_action", 1)
            val wrapper = Bundle()
            wrapper.putParcelable("schedule_entity", schedule)
            fillIntent.putExtra("schedule_entity_wrapper", wrapper)
            views.setOnClickFillInIntent(R.id.item_calendar_today_arrangement, fillIntent)
        }

        override fun getLoadingView(): RemoteViews {
            val loadingView = RemoteViews(context.packageName, R.layout.item_app_widget_loading_view_calendar_today)
            val style = WidgetSettings.getCalendarTodaySetting().getStyleForSetting(setting)
            loadingView.setTextColor(R.id.tv_loading_view, style.subtitleColor)
            return loadingView
        }

        /**
         * Delegates to the adapter, which returns the position as the id.
         */
        override fun getItemId(position: Int): Long = adapter.getItemId(position)

        override fun getViewAt(position: Int): RemoteViews {
            // If position is past the current list, returns a blank schedule-layout row instead of
            // throwing.
            val item = try {
                adapter.getItem(position)
            } catch (e: IndexOutOfBoundsException) {
                return RemoteViews(context.packageName, R.layout.item_appwidget_calendar_today_schedule)
            }
            val viewType = adapter.getItemViewType(position)
            val views = RemoteViews(context.packageName, getLayoutForViewType(viewType))

            // Applies colors, then text, then icon and intent to the same RemoteViews before
            // returning it.
            applyThemeColors(views, viewType)
            fillItemText(views, item)
            fillItemIntent(views, item)
            return views
        }

        override fun getViewTypeCount(): Int = adapter.viewTypeCount
        override fun hasStableIds(): Boolean = adapter.hasStableIds()
        override fun onCreate() {
            adapter = ItemAdapter()
        }
        override fun onDataSetChanged() {
            // Reloads the setting before fetching, so rows built after this refresh use the
            // current style.
            setting = WidgetSettings.getCalendarTodaySetting().getOrCreate(UserSession.getUserIdLong(), appWidgetId)
            // Fetches synchronously with the current time. RemoteViewsFactory allows blocking work
            // inside onDataSetChanged.
            val items = dataSource.blockingAgenda(System.currentTimeMillis())
            adapter.setItems(items)
        }

        /**
         * Must agree with ItemAdapter's type constants. Unknown values fall back to the schedule
         * layout.
         */
        private fun getLayoutForViewType(viewType: Int): Int {
            return when (viewType) {
                ItemAdapter.TYPE_PLAN -> R.layout.item_appwidget_calendar_today_plan
                ItemAdapter.TYPE_SUBSCRIBE -> R.layout.item_appwidget_calendar_today_subscribe
                ItemAdapter.TYPE_GOAL -> R.layout.item_appwidget_calendar_today_goal
                ItemAdapter.TYPE_REMIND -> R.layout.item_appwidget_calendar_today_remind
                else -> R.layout.item_appwidget_calendar_today_schedule
            }
        }

        override fun getCount(): Int = adapter.count
        override fun onDestroy() {}
    }

    /**
     * Used only for item, type and count lookups. The factory builds the RemoteViews itself, so
     * getView returns null.
     */
    open class ItemAdapter(itemList: List<DayItem> = emptyList()) : BaseAdapter() {

        companion object {
            // View types, one per kind of item source
            const val TYPE_SCHEDULE = 0
            const val TYPE_PLAN = 1
            const val TYPE_SUBSCRIBE = 2
            const val TYPE_GOAL = 3
            const val TYPE_REMIND = 4
            /**
             * Must exceed the largest type value, because getViewTypeCount returns it. Adding a
             * type 5 means raising this constant to 6.
             */
            const val TYPE_COUNT = 5
        }

        private var items: List<DayItem> = itemList

        /**
         * Replaces the whole list and notifies observers.
         */
        fun setItems(itemList: List<DayItem>) {
            items = itemList
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            // Sources of any other type, including null, map to TYPE_SCHEDULE.
            return when (getItem(position).source) {
                is ScheduleEntity -> {
                    TYPE_SCHEDULE
                }
                is PlanEntity -> {
                    TYPE_PLAN
                }
                is SubscriptionAgendaItem -> {
                    TYPE_SUBSCRIBE
                }
                is GoalDay -> {
                    TYPE_GOAL
                }
                is RemindEntity -> {
                    TYPE_REMIND
                }
                else -> {
                    TYPE_SCHEDULE
                }
            }
        }

        override fun getItem(position: Int): DayItem {
            return items[position]
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            // Ids are positions, so an item's id changes whenever items before it are added or
            // removed.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            return null
        }

        override fun getViewTypeCount(): Int = TYPE_COUNT

    }

    /**
     * Implemented by the receiver of widget clicks. dispatchAction calls at most one method per
     * click.
     */
    interface ItemEventListener {
        fun onPlanClick(planId: Long)
        fun onScheduleClick(schedule: ScheduleEntity)
        fun onGoalClick(itemId: Long, goalId: Long, goalDate: Long)
        fun onSubscribeClick(noticeDetail: SubscriptionNotice)
        fun onRemindClick(remindId: Long)
    }

}
