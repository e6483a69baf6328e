/*
 * Supplies the rows of an app widget's list, built from a user's plans, schedules and subscription
 * events for a time window starting now. Refreshing the data runs three loads: plans that are not
 * done, with a notify time in the window, plus schedules and subscription events. Each load maps
 * its records to DayItem wrappers, and the wrapped items are combined into one sorted list. That
 * list is the state shared by the factory's methods: onDataSetChanged replaces it, while getCount,
 * getViewAt and getItemId read it by position. getViewAt turns each item into a row with a time
 * label, an icon, a coloured oval and a click intent carrying the item's type and id.
 */
package cn.cynevik.assistant.android.main.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import cn.cynevik.android.R
import agenda2.SubscriptionAgendaItem
import cn.cynevik.calendar.android.dao.PlanEntityDao
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import app.view.util.dpToPx
import app.view.util.getColor
import java.util.Calendar
import app.model8.DayItem
import io.reactivex.Observable
import app.plan.PlanRepositoryImpl
import app.plan.PlanRepositoryWrapper
import app.schedule2.ScheduleRepository
import app.base.util.UserSession
import subscription.SubscriptionIcons
import app.subscription2.RecurrenceRepository
import app.util.DateUtils
import app.view.util.createOvalDrawable
import app.view.util.formatDate
import app.view.util.getStringRes

class WMAppWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // The factory gets the application context rather than the service, and keeps it to build
        // RemoteViews and resolve the package name.
        return RemoteItemsFactory(applicationContext, intent)
    }

    class RemoteItemsFactory(private val context: Context, intent: Intent) :
        RemoteViewsService.RemoteViewsFactory {
        private val widgetId: Int = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )

        private val items = mutableListOf<DayItem>()

        /**
         * The two returned bounds are in milliseconds; the plan query uses them as they are, while
         * the schedule and subscription queries convert them to seconds.
         */
        private fun loadItems(time: Long): Observable<List<DayItem>> {
            val times = DateUtils.getTodayToTomorrowMorningMillis(time)
            val fromTime = times[0]
            val toTime = times[1]
            val c = Calendar.getInstance()
            // This is the end of the current day, not the current moment; all-day schedule and
            // subscription items starting after it are dropped.
            val now = Calendar.getInstance().apply {
                DateUtils.setToEndOfDay(this)
            }.timeInMillis
            // combineLatest emits only after each of the three sources has emitted, so one load
            // that never emits means the list is never replaced.
            return Observable.combineLatest(
                loadPlanItems(fromTime, toTime, now),
                loadScheduleItems(fromTime, toTime, now),
                loadSubscriptionItems(fromTime, toTime, now)
            ) { planItems: List<DayItem>, scheduleItems: List<DayItem>, subscriptionItems: List<DayItem> ->
                mergeItems(planItems, scheduleItems, subscriptionItems)
            }
        }

        /**
         * Items are ordered by getId, which each wrapper fills with its start or notify time, with
         * getStartTime breaking ties. For example, a plan and a schedule both at 09:00 stay in
         * that order, because the plan's value is 0 and the schedule's is its end time.
         */
        private fun mergeItems(
            list1: List<DayItem>,
            list2: List<DayItem>, list3: List<DayItem>
        ): MutableList<DayItem> {
            return mutableListOf<DayItem>().apply {
                addAll(list1)
                addAll(list2)
                addAll(list3)
                sortWith(compareBy({ it.id }, { it.startTime }))
            }
        }


        private fun loadPlanItems(
            startTime: Long, endTime: Long, now: Long
        ): Observable<List<DayItem>> {
            val planRepo = PlanRepositoryWrapper(PlanRepositoryImpl())
            // The plan query is bounded as from <= NotifyTime < to, so a plan whose notify time
            // equals the upper bound is left out.
            return planRepo.getPlansByFilters(
                PlanEntityDao.Properties.NotifyTime.ge(startTime),
                PlanEntityDao.Properties.NotifyTime.lt(endTime),
                PlanEntityDao.Properties.Done.eq(false)
            ).map { it.map { PlanItemWrapper(it) } }

        }

        private fun loadScheduleItems(
            startTime: Long, endTime: Long, now: Long
        ): Observable<List<DayItem>> {
            val scheduleRepository = ScheduleRepository()
            return Observable.fromCallable {
                queryScheduleEvents(scheduleRepository, startTime, endTime)
            }.map {
                // Drops all-day schedules starting after the end of today.
                it.asSequence().filter { !(it.allDay && it.startTimeMs > now) }
                    .map { ScheduleItemWrapper(it) }.toList()
            }
        }

        private fun queryScheduleEvents(
            repository: ScheduleRepository,
            startTime: Long,
            endTime: Long
        ): List<ScheduleEntity> {
            // The repository takes seconds, so the millisecond bounds are divided by 1000 and any
            // sub-second part is dropped.
            return repository.listSchedules(
                UserSession.getUserIdInt(),
                startTime / 1000,
                endTime / 1000,
                false,
                true
            )
        }

        private fun loadSubscriptionItems(
            startTime: Long, endTime: Long, now: Long
        ): Observable<List<DayItem>> {
            val subscriptionRepository = RecurrenceRepository()
            return Observable.fromCallable {
                querySubscriptionEvents(subscriptionRepository, startTime, endTime)
            }.map {
                it.asSequence().filter { item ->
                    !(item.event.isAllDay && item.time > now)
                }.map { SubscriptionItemWrapper(it) }.toList()
            }
        }

        private fun querySubscriptionEvents(
            repository: RecurrenceRepository,
            startTime: Long,
            endTime: Long
        ): List<SubscriptionAgendaItem> {
            val list = mutableListOf<SubscriptionAgendaItem>()
            val events = repository.queryEvents(
                UserSession.getUserIdInt(), startTime / 1000, endTime / 1000
            )
            // prepare() is called before hasEvents(), the events list or getEntityById is used.
            events.prepare()
            if (events.hasEvents()) {
                events.events.forEach {
                    // Each event is paired with the entity found by its itemId, so a row can show
                    // both the occurrence time and the entity's details.
                    val entity = events.getEntityById(it.itemId)
                    list.add(SubscriptionAgendaItem(it, entity))
                }
            }
            return list
        }

        private class PlanItemWrapper(private val entity: PlanEntity) :
            DayItem {

            override fun getId(): Long = entity.notifyTime

            /**
             * Level 0 uses the primary colour; any other level uses the colour resource the entity
             * gives for its level.
             */
            override fun getColor(): Int = getColor(if (entity.level == 0) R.color.colorPrimary else entity.levelColorRes)

            override fun getType(): Int = getColor(R.color.plan_cate_dot_color)

            override fun getTitle(): String = entity.content

            /**
             * 0 means there is no end time, so getViewAt shows a single time for plans.
             */
            override fun getStartTime(): Long = 0L

            /**
             * A plan counts as all-day when it has no set time, that is, when isSetTime is 0.
             */
            override fun isAllDay(): Boolean = entity.isSetTime == 0

            override fun getSubtitle(): String = ""

            override fun getIconRes(): Int = R.drawable.ic_plan_16_default

            override fun getSource(): PlanEntity = entity

        }

        private class SubscriptionItemWrapper(private val event: SubscriptionAgendaItem) :
            DayItem {

            override fun getId(): Long = event.time

            override fun getColor(): Int = event.color

            override fun getType(): Int = event.color

            override fun getTitle(): String = event.title

            override fun getStartTime(): Long = 0L

            override fun isAllDay(): Boolean = event.isAllDay

            /**
             * The subtitle carries the event's icon key, which getViewAt resolves through
             * SubscriptionIcons instead of using getIconRes.
             */
            override fun getSubtitle(): String = event.icon

            override fun getIconRes(): Int = 0

            override fun getSource(): SubscriptionAgendaItem = event

        }

        private class ScheduleItemWrapper(private val entity: ScheduleEntity) :
            DayItem {

            override fun getId(): Long = entity.startTimeSplit

            override fun getColor(): Int = entity.colorValue

            override fun getType(): Int = entity.colorValue

            override fun getTitle(): String = entity.content

            /**
             * This field holds the schedule's end time; a positive value makes getViewAt show a
             * range from getId to this value.
             */
            override fun getStartTime(): Long = entity.endTimeSplit

            override fun isAllDay(): Boolean = entity.allDay

            override fun getSubtitle(): String = ""

            override fun getIconRes(): Int = R.drawable.ic_schedule_16_default

            override fun getSource(): ScheduleEntity = entity

        }

        override fun onDataSetChanged() {
            // The list is cleared and refilled only in the success callback, so a failed load only
            // prints the error and keeps the previous rows.
            loadItems(System.currentTimeMillis()).subscribe({
                items.clear()
                items.addAll(it)
            }, { it.printStackTrace() })
        }

        override fun onCreate() {
        }

        override fun onDestroy() {
            // Emptying the list makes getCount return 0 if the host asks for rows after
            // destruction.
            items.clear()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getViewAt(i: Int): RemoteViews {
            val remoteView = RemoteViews(context.packageName, R.layout.wm_appwidget_item)
            val item = items[i]
            remoteView.setTextViewText(cn.cynevik.android.R.id.text, item.title)
            // The label is chosen in this order: all-day text for all-day items; a range such as
            // "09:00~10:30" when getStartTime is positive, which only schedules can produce; the
            // time plus a suffix for delayed subscription events; otherwise the single time from
            // getId.
            remoteView.setTextViewText(
                cn.cynevik.android.R.id.time, if (item.isAllDay) getStringRes(R.string.all_day)
                else if (item.startTime > 0) item.id.formatDate("HH:mm") + "~" + item.startTime.formatDate(
                    "HH:mm"
                ) else
                    if ((item.source as? SubscriptionAgendaItem)?.isDelay == true) "${
                        item.id.formatDate(
                            "HH:mm"
                        )
                    } 延期" else item.id.formatDate("HH:mm"))
            // Plans and schedules have an empty subtitle and use their own drawable, while
            // subscription rows use the icon resource looked up from their key.
            if (item.subtitle.isNullOrEmpty()) {
                remoteView.setImageViewResource(cn.cynevik.android.R.id.icon, item.iconRes)
            } else {
                remoteView.setImageViewResource(
                    cn.cynevik.android.R.id.icon,
                    SubscriptionIcons.getIconRes(item.subtitle)
                )
            }
            // RemoteViews cannot take a Drawable, so the oval is drawn into a 28 dp bitmap; a
            // colour of 0 leaves icon_bg unset.
            if (item.color != 0) {
                val size = 28.dpToPx().toInt()
                val drawable = item.color.createOvalDrawable()
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Setting the bounds to the canvas size makes the oval fill the whole bitmap.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                remoteView.setImageViewBitmap(R.id.icon_bg, bitmap)
            }
            // item_type is 1 for a plan, 2 for a schedule and 3 for a subscription event, and
            // item_id carries that record's id. For subscriptions the id comes from the underlying
            // event, not from the agenda item.
            val bundle = Bundle().apply {
                when (val source = item.source) {
                    is PlanEntity -> {
                        putInt("item_type", 1)
                        putLong("item_id", source.id.toLong())
                    }

                    is ScheduleEntity -> {
                        putInt("item_type", 2)
                        putLong("item_id", source.id.toLong())
                    }

                    is SubscriptionAgendaItem -> {
                        putInt("item_type", 3)
                        putLong(
                            "item_id",
                            source.event.id.toLong()
                        )
                    }

                    else -> {}
                }
            }
            val fillInIntent = Intent().apply {
                putExtras(bundle)
            }
            // The fill-in intent is merged into the click template set on the collection view, so
            // the extras from this row reach the shared click handler.
            remoteView.setOnClickFillInIntent(R.id.item_root, fillInIntent)
            return remoteView
        }

        override fun getLoadingView(): RemoteViews? {
            // Returning null lets the host show its default loading view while rows are built.
            return null
        }

        override fun getViewTypeCount(): Int {
            // Every row is inflated from the single wm_appwidget_item layout, so one view type is
            // enough.
            return 1
        }

        override fun getItemId(i: Int): Long {
            return items[i].hashCode().toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }
    }
}
