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
import cn.cynevik.calendar.android.calendar.model.BookInfo
import cn.cynevik.calendar.android.dao.PlanEntityDao
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity
import ext.dpToPx
import ext.getColorCompat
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
import viewutil.createOvalDrawable
import viewutil.formatDate
import viewutil.getStringRes

class WMAppWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return RemoteItemsFactory(applicationContext, intent)
    }

    class RemoteItemsFactory(private val context: Context, intent: Intent) :
        RemoteViewsService.RemoteViewsFactory {
        /**
         * Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
         */
        private val widgetId: Int = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )

        private val items = mutableListOf<DayItem>()

        private fun loadItems(time: Long): Observable<List<DayItem>> {
            val times = DateUtils.getTodayToTomorrowMorningMillis(time)
            val fromTime = times[0]
            val toTime = times[1]
            val c = Calendar.getInstance()
            // This is the end of the current day, not the current moment; schedule and
            // subscription items must start after it to be kept.
            val now = Calendar.getInstance().apply {
                DateUtils.setToEndOfDay(this)
            }.timeInMillis
            return Observable.combineLatest(
                loadPlanItems(fromTime, toTime, now),
                loadScheduleItems(fromTime, toTime, now),
                loadSubscriptionItems(fromTime, toTime, now)
            ) { planItems: List<DayItem>, scheduleItems: List<DayItem>, subscriptionItems: List<DayItem> ->
                mergeItems(planItems, scheduleItems, subscriptionItems)
            }
        }

        private fun mergeItems(
            list1: List<DayItem>,
            list2: List<DayItem>, list3: List<DayItem>
        ): MutableList<DayItem> {
            return mutableListOf<DayItem>().apply {
                addAll(list1)
                addAll(list2)
                addAll(list3)
                // id holds a start time for every wrapper (notify time, split start or event
                // start), so the list is in time order; startTime only breaks ties.
                sortWith(compareBy({ it.id }, { it.startTime }))
            }
        }


        private fun loadPlanItems(
            startTime: Long, endTime: Long, now: Long
        ): Observable<List<DayItem>> {
            val planRepo = PlanRepositoryWrapper(PlanRepositoryImpl())
            // Plans are bounded only by notify time and done state; they ignore now and the
            // all-day flag.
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
                // Keeps only all-day schedules starting after the end of today.
                it.asSequence().filter { it.allDay && it.startTimeMs > now }
                    .map { ScheduleItemWrapper(it) }.toList()
            }
        }

        private fun queryScheduleEvents(
            repository: ScheduleRepository,
            startTime: Long,
            endTime: Long
        ): List<ScheduleEntity> {
            // The millisecond bounds are passed in seconds, truncated by integer division.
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
                    (item.event as SubscriptItemEventEntity).isAllDay && item.startTime > now
                }.map { SubscriptionItemWrapper(it) }.toList()
            }
        }

        private fun querySubscriptionEvents(
            repository: RecurrenceRepository,
            startTime: Long,
            endTime: Long
        ): List<BookInfo> {
            val list = mutableListOf<BookInfo>()
            val events = repository.queryEvents(
                UserSession.getUserIdInt(), startTime / 1000, endTime / 1000
            )
            events.prepare()
            if (events.hasEvents()) {
                events.events.forEach {
                    val entity = events.getEntityById(it.itemId)
                    list.add(BookInfo(it, entity))
                }
            }
            return list
        }

        private class PlanItemWrapper(private val entity: PlanEntity) :
            DayItem {

            /**
             * The notify time doubles as sort key and as the time shown in the item.
             */
            override val id: Long
                get() = entity.notifyTime

            override val level: Int
                get() = if (entity.level == 0) R.color.colorPrimary.getColorCompat() else entity.levelColorRes.getColorCompat()

            override val type: Int
                get() = R.color.today_arrange_plan_bg_color.getColorCompat()

            override val title: String
                get() = entity.content

            override val startTime: Long
                get() = 0L

            override val isAllDay: Boolean
                get() = entity.isSetTime == 0

            override val subtitle: String
                get() = ""

            override val iconRes: Int
                get() = R.drawable.today_sign_todo

            override val source: PlanEntity
                get() = entity

        }

        private class SubscriptionItemWrapper(private val event: BookInfo) :
            DayItem {

            override val id: Long
                get() = event.startTime

            override val level: Int
                get() = event.colorValue

            override val type: Int
                get() = event.colorValue

            override val title: String
                get() = event.title

            override val startTime: Long
                get() = 0L

            override val isAllDay: Boolean
                get() = event.isAllDay

            override val subtitle: String
                get() = event.subtitle

            /**
             * With no icon here, the icon comes from the subtitle lookup in getViewAt.
             */
            override val iconRes: Int
                get() = 0

            override val source: BookInfo
                get() = event

        }

        private class ScheduleItemWrapper(private val entity: ScheduleEntity) :
            DayItem {

            override val id: Long
                get() = entity.startTimeSplit

            override val level: Int
                get() = entity.colorValue

            override val type: Int
                get() = entity.colorValue

            override val title: String
                get() = entity.content

            /**
             * Holds the end time, so getViewAt renders "start~end" from id and this value.
             */
            override val startTime: Long
                get() = entity.endTimeSplit

            override val isAllDay: Boolean
                get() = entity.allDay

            override val subtitle: String
                get() = ""

            override val iconRes: Int
                get() = R.drawable.today_sign_schedule

            override val source: ScheduleEntity
                get() = entity

        }

        override fun onDataSetChanged() {
            loadItems(System.currentTimeMillis()).subscribe({
                // Items are replaced only on success; on error the previous list stays.
                items.clear()
                items.addAll(it)
            }, { it.printStackTrace() })
        }

        override fun onCreate() {
        }

        override fun onDestroy() {
            items.clear()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getViewAt(i: Int): RemoteViews {
            val remoteView = RemoteViews(context.packageName, R.layout.wm_appwidget_item)
            val item = items[i]
            remoteView.setTextViewText(cn.cynevik.android.R.id.text, item.title)
            // Time text priority: all-day label, then a start~end range when startTime is
            // positive, then a single time with a delay suffix for delayed subscriptions, else a
            // single time.
            remoteView.setTextViewText(
                cn.cynevik.android.R.id.time, if (item.isAllDay) R.string.all_day.getStringRes()
                else if (item.startTime > 0) item.id.formatDate("HH:mm") + "~" + item.startTime.formatDate(
                    "HH:mm"
                ) else
                    if ((item.source as? BookInfo)?.isDelay == true) "${
                        item.id.formatDate(
                            "HH:mm"
                        )
                    } 延期" else item.id.formatDate("HH:mm"))
            // A non-empty subtitle picks the icon by name; otherwise iconRes is used.
            if (item.subtitle.isNullOrEmpty()) {
                remoteView.setImageViewResource(cn.cynevik.android.R.id.icon, item.iconRes)
            } else {
                remoteView.setImageViewResource(
                    cn.cynevik.android.R.id.icon,
                    SubscriptionIcons.getIconRes(item.subtitle)
                )
            }
            // RemoteViews cannot take a Drawable, so the oval is drawn into a 28 dp bitmap; a
            // level of 0 leaves icon_bg unset.
            if (item.level != 0) {
                val size = 28.dpToPx()
                val drawable = item.level.createOvalDrawable()
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                remoteView.setImageViewBitmap(R.id.icon_bg, bitmap)
            }
            // item_type is 1 for plans, 2 for schedules and 3 for subscriptions; any other source
            // sends no extras.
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

                    is BookInfo -> {
                        putInt("item_type", 3)
                        putLong(
                            "item_id",
                            (source.event as SubscriptItemEventEntity).id.toLong()
                        )
                    }

                    else -> {}
                }
            }
            val fillInIntent = Intent().apply {
                putExtras(bundle)
            }
            // The fill-in intent is merged into the collection's pending intent template when the
            // row is tapped.
            remoteView.setOnClickFillInIntent(R.id.item_root, fillInIntent)
            return remoteView
        }

        override fun getLoadingView(): RemoteViews? {
            // Null keeps the default loading view.
            return null
        }

        override fun getViewTypeCount(): Int {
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
